/*
 * A one-button dialog on CommonDialog with two separately settable text lines. setDialogLayout
 * inflates the offline layout, stores the primary and secondary text views and forwards the sure
 * tap to the listener. The text setters write straight into those stored views, so the layout must
 * be inflated before any of them is called. The listener field is read at click time and can be
 * swapped later.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class DeviceOfflineDialog extends CommonDialog {

    private TextView contentView,contentViewSec;
    private DeviceOfflineDialog.OnSettingListener mOnSettingListener;

    public DeviceOfflineDialog(@NonNull Context context) {
        super(context);
    }

    public DeviceOfflineDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DeviceOfflineDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View baseOfflineLayout = View.inflate(getContext(), R.layout.dialog_base_offline, null);
        contentView = baseOfflineLayout.findViewById(R.id.tv_content);
        contentViewSec = baseOfflineLayout.findViewById(R.id.tv_content_second);
        // Only the sure button is wired. Without a listener, tapping it has no effect, and this
        // handler does not close the dialog.
        baseOfflineLayout.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
        });
        return baseOfflineLayout;
    }

    public void setContentView(String contentText) {
        contentView.setText(contentText);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * contentViewSec is null until setDialogLayout has run, so calling this earlier throws
     * NullPointerException.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setText(content);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    public void setOnSettingListener(DeviceOfflineDialog.OnSettingListener listener) {
        mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onSure();
    }
}
