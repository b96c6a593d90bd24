/*
 * A two-button confirmation dialog on CommonDialog. setDialogLayout inflates the delete layout,
 * caches its message view and sends the cancel and sure taps to one listener. setContentView and
 * getContentView need that inflation to have happened first. Neither button dismisses the dialog
 * itself; the listener decides what each choice does.
 */
package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.torrelix.lib_common.R;

public class DeletePersonDialog extends CommonDialog {

    private TextView contentView;
    private DeletePersonDialog.OnSettingListener mOnSettingListener;

    public DeletePersonDialog(@NonNull Context context) {
        super(context);
    }

    public DeletePersonDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public DeletePersonDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }

    @Override
    public View setDialogLayout() {
        View delLayout = View.inflate(getContext(), R.layout.dialog_delete_person, null);
        contentView = delLayout.findViewById(R.id.tv_content);
        // Cancel gets a separate callback instead of a plain dismiss, so the caller chooses
        // whether to close or reset anything. A null listener turns both buttons into no-ops.
        delLayout.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onCancel();
            }
        });
        delLayout.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            if (mOnSettingListener != null) {
                mOnSettingListener.onSure();
            }
        });
        return delLayout;
    }

    /**
     * This throws NullPointerException if it runs before setDialogLayout, because contentView is
     * assigned only there.
     */
    public void setContentView(String contentText) {
        contentView.setText(contentText);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setOnSettingListener(DeletePersonDialog.OnSettingListener listener) {
        mOnSettingListener = listener;
    }

    public interface OnSettingListener {
        void onCancel();

        void onSure();
    }
}
