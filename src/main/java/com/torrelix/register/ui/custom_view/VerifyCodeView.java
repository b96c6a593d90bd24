/*
 * The boxes and the input field share nothing but the text. Every edit passes the whole string to
 * showCode, which redraws all six boxes. It then uses the complete flag to decide whether to fire
 * inputComplete, invalidContent or neither. The field is added after the row, so it lies on top in
 * the FrameLayout.
 */
package com.torrelix.register.ui.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一排方格显示已输入的数字，输满 {@link #CODE_LENGTH} 位时回调 inputComplete，
 * 输满后又删改时回调 invalidContent。输入由盖在方格上的透明 IEditText 接收。
 */
public class VerifyCodeView extends FrameLayout {

    public static final int CODE_LENGTH = 6;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    private boolean complete;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        // Sizes are given in dp and converted by density: at a density of 3, each box is 144 px
        // tall with 12 px of margin on each side.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.parseColor("#333333"));
            boxes[i].setBackgroundColor(Color.parseColor("#F2F2F2"));
            // A width of 0 with a weight of 1 splits the row's width evenly across the six boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(boxes[i], params);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        IEditText input = new IEditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at CODE_LENGTH, so showCode never gets more characters
        // than there are boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The text, background and cursor are all hidden, so only the boxes show the digits while
        // the field still takes focus and keystrokes.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        // Added after the row, so the field sits on top and receives the taps that focus it.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showCode(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the end of the code are cleared, so deleting a digit empties its box.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // With no listener set, only the boxes are updated and the complete flag is left
        // unchanged.
        if (inputCompleteListener == null) {
            return;
        }
        // inputComplete fires on every change that leaves six characters, such as replacing the
        // last digit. invalidContent fires only on the first drop below six after a full code,
        // such as going from 123456 to 12345, and not again when going on to 1234.
        if (code.length() == CODE_LENGTH) {
            complete = true;
            inputCompleteListener.inputComplete(code);
        } else if (complete) {
            complete = false;
            inputCompleteListener.invalidContent();
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {

        void inputComplete(String content);

        void invalidContent();
    }
}
