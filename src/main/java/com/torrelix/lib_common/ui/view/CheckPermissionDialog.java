/*
 * Permission prompt built on CommonDialog: setDialogLayout inflates a message text with cancel and
 * confirm buttons and routes each tap to an optional OnSettingListener. contentView is found only
 * inside setDialogLayout, so setContentView and getContentView can be used only after that method
 * has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

/**
 * <p>
 * 权限弹窗
 */

public class CheckPermissionDialog extends CommonDialog {

    private TextView contentView;
    private OnSettingListener mOnSettingListener;


    public CheckPermissionDialog(@NonNull Context context) {
        super(context);
    }

    public CheckPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckPermissionDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, iscancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_check_permission, null);
        contentView = view.findViewById(R.id.tv_content);
        // With no listener set, taps on either button do nothing; this class never dismisses the
        // dialog itself.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onCancel();
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onSure();
        });
        return view;
    }

    /**
     * This String overload only changes the message text; it does not replace the dialog's content
     * view as Dialog's own setContentView overloads do.
     */
    public void setContentView(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
        void onSure();
    }
}
