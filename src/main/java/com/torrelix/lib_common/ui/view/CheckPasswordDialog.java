/*
 * Shows a centred dialog with a title, a text field and two buttons, and sends each button press
 * to an OnDialogListener. The constructor builds the whole view tree at once through
 * setLayoutView, so the title and field references exist as soon as the dialog does and every
 * setter can be called before show. The right button passes the field's text to onAffirm.
 * showSoftInputFromWindow focuses the field and raises the keyboard after a short delay.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelix.common.utils.StringUtils;
import com.torrelix.lib_common.R;

/**
 * <p>
 * 处理密码弹窗
 */
public class CheckPasswordDialog extends Dialog {

    private Context mContext;
    /**
     * Both click handlers read this field only when a button is tapped, so it must be set through
     * setListener before the dialog can be pressed; a later call simply replaces it.
     */
    private OnDialogListener listener;
    private EditText editText;
    private TextView tvTitle;
    private String leftStr;
    private String rightStr;
    /**
     * -1 means no colour was chosen, and setLayoutView applies a colour only when the field
     * differs from -1.
     */
    private int leftTextColor = -1;
    private int rightTextColor = -1;

    public CheckPasswordDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        // The view is built here rather than in onCreate, so tvTitle and editText are assigned
        // before setTitle, setEditContent or getEditText can run.
        setContentView(setLayoutView());
        // Neither the back key nor a touch outside closes the dialog, so the buttons are the
        // user's only way out and the caller decides in the callbacks whether to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The transparent window background lets the inflated layout draw its own shape; the width
        // comes from a dimension resource and the height wraps the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(context.getResources().getDimensionPixelSize(R.dimen.views_dialog_width),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    private View setLayoutView() {
        View view = View.inflate(mContext, R.layout.dialog_check_password, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.apply_cancle);
        TextView tvRight = (TextView) view.findViewById(R.id.apply_affirm);
        if (rightStr != null) {
            tvRight.setText(rightStr);
        }
        if (leftStr != null) {
            tvLeft.setText(leftStr);
        }
        if (rightTextColor != -1) {
            tvRight.setTextColor(rightTextColor);
        }
        if (leftTextColor != -1) {
            tvLeft.setTextColor(leftTextColor);
        }
        tvTitle = view.findViewById(R.id.apply_title);
        editText = view.findViewById(R.id.apply_content);
        tvLeft.setOnClickListener(v -> listener.onCancle());
        tvRight.setOnClickListener(v -> {
            // A non-empty field passes its current text, and otherwise onAffirm receives the empty
            // string.
            if (StringUtils.isNotEmpty(editText.getText().toString())) {
                listener.onAffirm(editText.getText().toString());
            } else {
                listener.onAffirm("");
            }
        });
        return view;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setEditContent(String content) {
        editText.setText(content);
        // Moves the cursor to the end of the new text so further typing appends to it.
        editText.setSelection(editText.length());
    }

    /**
     * Dialog.findViewById works here at any time because the content view was set in the
     * constructor.
     */
    public void setButtonText(String left, String right) {
        ((TextView) findViewById(R.id.apply_cancle)).setText(left);
        ((TextView) findViewById(R.id.apply_affirm)).setText(right);
    }

    public void setButtonTextColor(int leftColor, int rightColor) {
        ((TextView) findViewById(R.id.apply_cancle)).setTextColor(leftColor);
        ((TextView) findViewById(R.id.apply_affirm)).setTextColor(rightColor);
    }

    public void setEditTextVisible(int visible) {
        editText.setVisibility(visible);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The field is made focusable and focused first, and the keyboard request is posted 300 ms
     * later so the dialog window has time to appear and take focus before showSoftInput runs.
     */
    public void showSoftInputFromWindow() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }

    public interface OnDialogListener {
        void onCancle();

        void onAffirm(String content);
    }
}
