/*
 * One-button notice dialog on top of CommonDialog that shows a title and a message.
 * setDialogLayout inflates the layout, keeps the title, message and cancel views, and wires the
 * cancel view to an optional OnSettingListener. The setters and setCancelGone use those stored
 * views, so they work only after setDialogLayout has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class CheckSweepDialog extends CommonDialog {

    private TextView contentView;
    private TextView tvTitle;
    private TextView tvCancel;
    private OnSettingListener mOnSettingListener;

    public CheckSweepDialog(@NonNull Context context) {
        super(context);
    }

    public CheckSweepDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckSweepDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, iscancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_common_check_sweep, null);
        contentView = view.findViewById(R.id.tv_content);
        tvTitle = view.findViewById(R.id.tv_title);
        tvCancel = view.findViewById(R.id.tv_cancel);
        // The cancel view gets grey text and a fixed label here, so it serves as the dialog's
        // single acknowledgement button, yet its tap still reports onCancel.
        tvCancel.setTextColor(Color.parseColor("#999999"));
        tvCancel.setText("确定");

        tvCancel.setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onCancel();
        });

        return view;
    }

    /**
     * Sets both texts in one call; setContentView changes only the message and leaves the title as
     * the layout has it.
     */
    public void setContentViewWithTitle(String content,String title) {
        contentView.setText(content);
        tvTitle.setText(title);
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Once hidden, no view in this class calls the listener, so the dialog has to be closed some
     * other way.
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
    }
}
