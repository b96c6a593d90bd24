/*
 * Two-button settings prompt on CommonDialog with a main message and a second message.
 * setDialogLayout inflates the layout, stores the message and confirm views, and sends cancel and
 * confirm taps to an optional OnSettingListener. Every setter uses the stored views, so they work
 * only after setDialogLayout has run.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class CommonDeviceSettingDialog extends CommonDialog {

    private TextView contentView,contentViewSec,sureView;
    private OnSettingListener mOnSettingListener;

    public CommonDeviceSettingDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDeviceSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDeviceSettingDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, iscancelable, isBackCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_base_setting, null);
        contentView = view.findViewById(R.id.tv_content);
        contentViewSec = view.findViewById(R.id.tv_content_second);
        sureView = view.findViewById(R.id.tv_sure);
        // With no listener set, taps on either button are ignored; neither handler dismisses the
        // dialog.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onCancel();
        });

        // The view looked up here is the same one held in sureView, so setSureText relabels the
        // button that triggers onSure.
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSettingListener != null)
                mOnSettingListener.onSure();
        });
        return view;
    }

    public void setContentView(String content) {
        contentView.setText(content);
    }

    public void setSureText(String sure){
        sureView.setText(sure);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Unlike CommonConfirmDialog, this does not change visibility, so the second line shows only
     * if the layout already makes it visible.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setText(content);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
        void onSure();
    }
}
