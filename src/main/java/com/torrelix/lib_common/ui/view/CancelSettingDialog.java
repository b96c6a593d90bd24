/*
 * Confirmation dialog with a text body and cancel and sure buttons, inflated by setDialogLayout,
 * which reports each button to an OnSettingListener. Neither button dismisses the dialog itself,
 * so closing it is left to the listener.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class CancelSettingDialog extends CommonDialog {
    private TextView contentView;
    private OnSettingListener mOnSettingListener;

    public CancelSettingDialog(@NonNull Context context) {
        super(context);
    }

    public CancelSettingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CancelSettingDialog(Context context, boolean isOnTouchOutside, boolean isCancelable) {
        super(context, isOnTouchOutside, isCancelable);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_cancel_setting, null);
        // contentView is assigned only here, so setContentView and getContentView rely on
        // setDialogLayout having run; before that contentView is null.
        contentView = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onCancel();
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mOnSettingListener != null) mOnSettingListener.onSure();
        });
        return view;
    }

    public void setContentView(String content){
        contentView.setText(content);
    }

    public TextView getContentView(){
        return contentView;
    }

    /**
     * The click handlers read this field when tapped, so the listener may be set before or after
     * the layout is inflated.
     */
    public void setOnSettingListener(OnSettingListener onSettingListener){
        this.mOnSettingListener=onSettingListener;
    }

    public interface OnSettingListener {
        void onCancel();
        void onSure();
    }
}
