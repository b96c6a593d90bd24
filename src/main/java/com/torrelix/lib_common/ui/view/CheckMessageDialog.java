/*
 * Single-button message dialog with a title and a body. setDialogLayout inflates the same layout
 * as CheckMessageAlertDialog, but gives the button a grey colour and a fixed label at once, with
 * no countdown, and routes taps to OnSettingListener.onCancel. The setters update the held views,
 * so they need the layout built first.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class CheckMessageDialog extends CommonDialog {
    private TextView contentView, tvTitle, tvCancel;
    private OnSettingListener mOnSettingListener;

    public CheckMessageDialog(@NonNull Context context) {
        super(context);
    }

    public CheckMessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckMessageDialog(Context context, boolean isOnTouchOutside, boolean isCancelable) {
        super(context, isOnTouchOutside, isCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_common_check_message, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Colour and label are applied here, before any setter runs, so
        // setContentViewWithTitleInfo can later replace the label.
        tvCancel.setTextColor(Color.parseColor("#999999"));
        tvCancel.setText("确定");
        tvCancel.setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        return view;
    }

    public void setContentViewWithTitle(String content, String title) {
        contentView.setText(content);
        tvTitle.setText(title);
    }

    /**
     * rightBtn replaces the label set during layout, yet a tap still calls onCancel whatever the
     * text says.
     */
    public void setContentViewWithTitleInfo(String content, String title, String rightBtn) {
        contentView.setText(content);
        tvTitle.setText(title);
        tvCancel.setText(rightBtn);
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Once the button is hidden, onCancel cannot be reached by a tap.
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
    }
}
