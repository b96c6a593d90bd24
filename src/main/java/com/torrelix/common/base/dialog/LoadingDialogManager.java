/*
 * Keeps at most one loading dialog per manager instance, building it on the first show and reusing
 * it until dismissLoading clears it.
 */
package com.torrelix.common.base.dialog;

import android.content.Context;

import com.torrelix.common.R;

/**
 * @描述 加载对话框管理
 */
public class LoadingDialogManager {

    private LoadingDialog dialog;

    /**
     * 显示loading
     */
    public void showLoading(Context context, String message) {
        // Once a dialog is built, later calls reuse it, and their context and message are ignored
        // until dismissLoading clears the field.
        if (dialog == null) {
            dialog = new LoadingDialog.Builder(context)
                    .setStyle(R.style.LoadingDialogStyle)
                    .setMessage(message).build();
        }
        // Skips show for a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    public void showLoading(Context context) {
        if (dialog == null) {
            dialog = new LoadingDialog.Builder(context)
                    .setStyle(R.style.LoadingDialogStyle).build();
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissLoading() {
        if (dialog != null) {
            // A dialog that exists but is not showing is kept and shown again on the next call.
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
                // Clearing the field makes the next showLoading build a new dialog with its own
                // context and message.
                dialog = null;
            }
        }
    }

}
