/*
 * Bottom-anchored dialog: setLayout installs the given view and sizes the window to full width and
 * the content's height.
 */
package com.torrelix.lib_common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torrelix.lib_common.R;

/**
 * Dialog whose content is the view handed to setLayout, full width and as tall as that content.
 */
public class BaseFitDialog extends Dialog {

    public BaseFitDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * Call before show(). Each call replaces the content. The transparent background lets the
     * view's own outline and corners show instead of the theme's frame.
     */
    public void setLayout(View view) {
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
