/*
 * Base dialog that slides its content to the bottom of the screen at full width. Subclasses
 * provide the view through setLayoutView, which onCreate calls before applying the two cancel
 * flags from the constructor and sizing the window.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrelix.lib_common.R;

public abstract class CommonBottomDialog extends Dialog {

    private Context context;
    private boolean iscancelable;
    private boolean isBackCancelable;

    public CommonBottomDialog(Context context, boolean iscancelable, boolean isBackCancelable) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.iscancelable = iscancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        // iscancelable controls the back key and cancel, while isBackCancelable controls whether a
        // touch outside the window closes the dialog.
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with wrapped height, together with bottom gravity, pins the content along the
        // bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the Context once the window is detached stops the dialog from holding it after
        // it leaves the screen.
        context = null;
    }

    public abstract View setLayoutView();

}
