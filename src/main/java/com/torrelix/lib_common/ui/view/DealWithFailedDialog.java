/*
 * A one-button notice dialog on CommonDialog. setDialogLayout inflates the layout, caches its two
 * text views and routes the sure button to the listener. The setters and getters all use those
 * cached views, so they need setDialogLayout to have run first. The listener can be set at any
 * time, because the click handler reads the field only when the button is pressed.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class DealWithFailedDialog extends CommonDialog {

    private TextView contentView, contentMsgView;
    private DealWithFailedDialog.OnSettingListener mOnSettingListener;

    public DealWithFailedDialog(@NonNull Context context) {
        super(context);
    }

    public DealWithFailedDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DealWithFailedDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View dealWithFailedLayout = View.inflate(getContext(), R.layout.dialog_deal_with_failed, null);
        contentView = dealWithFailedLayout.findViewById(R.id.tv_content);
        contentMsgView = dealWithFailedLayout.findViewById(R.id.tv_content_msg);
        // With no listener set, a tap does nothing. This handler never dismisses the dialog, so
        // closing it is up to the listener.
        dealWithFailedLayout.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
        });
        return dealWithFailedLayout;
    }

    /**
     * contentView is null until setDialogLayout has run, so calling this earlier throws
     * NullPointerException.
     */
    public void setContentView(String contentText) {
        contentView.setText(contentText);
    }

    public TextView getContentView() {
        return contentView;
    }


    /**
     * This has the same precondition as setContentView: contentMsgView is assigned only during
     * setDialogLayout.
     */
    public void setContentMsgView(String content) {
        contentMsgView.setText(content);
    }

    public TextView getContentMsgView() {
        return contentMsgView;
    }

    public void setOnSettingListener(DealWithFailedDialog.OnSettingListener listener) {
        mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onSure();
    }
}
