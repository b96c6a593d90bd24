package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrelix.lib_common.R;

/**
 * Centred dialog base. The content from setDialogLayout is built in the constructor, so a
 * subclass's setters work right after construction, before show().
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context) {
        this(context, R.style.MyDialog);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * cancelable governs the back key, canceledOnTouchOutside touches outside the window.
     */
    public CommonDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context, R.style.MyDialog);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void init() {
        setContentView(setDialogLayout());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // The content is inflated without a parent, so its root's layout width is lost: the window carries it.
        window.setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.views_dialog_width),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public abstract View setDialogLayout();
}
