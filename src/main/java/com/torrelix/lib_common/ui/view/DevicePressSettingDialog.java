/*
 * A two-button dialog on CommonDialog with primary and secondary text lines. setDialogLayout
 * inflates the press-setting layout, stores both text views and routes cancel and sure to one
 * listener. Each setter and getter uses the stored views, so setDialogLayout must have run before
 * any of them. Because the click handlers read mOnSettingListener when tapped, the listener can be
 * attached after the layout is built.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class DevicePressSettingDialog extends CommonDialog {

    private TextView contentView,contentViewSec;
    private DevicePressSettingDialog.OnSettingListener mOnSettingListener;

    public DevicePressSettingDialog(@NonNull Context context) {
        super(context);
    }

    public DevicePressSettingDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DevicePressSettingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View basePressSettingLayout = View.inflate(getContext(), R.layout.dialog_base_press_setting, null);
        contentView = basePressSettingLayout.findViewById(R.id.tv_content);
        contentViewSec = basePressSettingLayout.findViewById(R.id.tv_content_second);
        // Cancel is reported to the listener instead of dismissing the dialog here. With a null
        // listener, neither button does anything.
        basePressSettingLayout.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onCancel();
            }
        });
        basePressSettingLayout.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
        });
        return basePressSettingLayout;
    }

    /**
     * This needs contentView to have been assigned by setDialogLayout; before that it throws
     * NullPointerException.
     */
    public void setContentView(String contentText) {
        contentView.setText(contentText);
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * The same rule applies to the secondary line: contentViewSec is set only during inflation.
     */
    public void setContentViewSec(String content) {
        contentViewSec.setText(content);
    }

    public TextView getContentViewSec() {
        return contentViewSec;
    }

    public void setOnSettingListener(DevicePressSettingDialog.OnSettingListener listener) {
        mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();
    }
}
