/*
 * Confirmation dialog with a title, a body and cancel and sure buttons. setDialogLayout inflates
 * the layout, keeps references to the text views and routes both buttons to an OnSettingListener
 * that is read at click time. The setters change those held views afterwards, so they can only be
 * used once the layout has been built.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class CheckInfoDialog extends CommonDialog {
    private TextView contentView, tvTitle, tvCancel;
    private OnSettingListener mOnSettingListener;

    public CheckInfoDialog(@NonNull Context context) {
        super(context);
    }

    public CheckInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckInfoDialog(Context context, boolean isOnTouchOutside, boolean isCancelable) {
        super(context, isOnTouchOutside, isCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_common_check_info, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Neither handler dismisses the dialog, and with no listener set the tap does nothing.
        tvCancel.setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onSure();
        });
        return view;
    }

    public void setContentViewWithTitle(String content, String title) {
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
     * GONE removes the cancel button from the layout so sure is the only action left, and onCancel
     * can then no longer be reached by a tap.
     */
    public void setCancelGone() {
        tvCancel.setVisibility(View.GONE);
    }

    public void setOnSettingListener(OnSettingListener onSettingListener) {
        this.mOnSettingListener = onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();
    }
}
