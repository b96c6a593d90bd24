/*
 * Single-button confirmation dialog on CommonDialog with a main message, an optional second line
 * and a description block. setDialogLayout inflates the layout, stores those views and sends the
 * confirm tap to an optional OnSettingListener. All setters and getters use the stored views, so
 * they can be used only after setDialogLayout has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelix.lib_common.R;

/**
 * <p>
 * 普通确定
 */

public class CommonConfirmDialog extends CommonDialog {

    private TextView contentView, contentViewSec, sureView;
    private OnSettingListener mOnSettingListener;
    private LinearLayout desLl;

    public CommonConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public CommonConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonConfirmDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, iscancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_common_confirm, null);
        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_hint);
        sureView = view.findViewById(R.id.tv_sure);
        desLl = view.findViewById(R.id.ll_des);

        // The only wired button; with no listener set, a tap does nothing and this class never
        // dismisses the dialog.
        sureView.setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onSure();
        });
        return view;
    }

    public void setSureText(String sure) {
        sureView.setText(sure);
    }

    /**
     * This String overload sets the message text and leaves the dialog's content view as it is.
     */
    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * The second line is forced visible before its text is set, so it shows even if the layout
     * starts it hidden or gone.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setVisibility(View.VISIBLE);
        contentViewSec.setText(content);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the whole description
     * block.
     */
    public void setDesVisibility(int visibility) {
        desLl.setVisibility(visibility);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onSure();
    }
}
