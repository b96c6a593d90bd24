package com.torrelix.lib_common.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.torrelix.lib_common.R;

/**
 * Notice of the password rules, shown when a new password fails them. Its one button closes it.
 */
public class PasswordCheckDialog extends CommonDialog {

    public PasswordCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View setDialogLayout() {
        View view = View.inflate(getContext(), R.layout.dialog_password_check, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
        return view;
    }
}
