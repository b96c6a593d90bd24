/*
 * Styles an activity's status bar, either as a solid color (by default the theme's
 * colorPrimaryDark) or as a transparent bar with the content laid out beneath it. It also reads
 * the status bar height and can push a view down by it. setTransparent and setStatusBarPadding are
 * meant to be used together, so that a title bar drawn under the bar is not covered.
 * Window.setStatusBarColor exists only from API 21.
 */
package com.torrelix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：颜色、透明沉浸、状态栏高度与留白
 */
public class StatusBarUtils {

    /** Default status bar: the theme's colorPrimaryDark. */
    public static void setStatusBar(Activity activity) {
        // The attribute array must be recycled after it is read; black is used when the theme
        // defines no colorPrimaryDark.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared first because the system ignores setStatusBarColor while
        // it is set, and the bar-background flag is what lets the window paint the color at all.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Content runs under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content start at the very top under the bar, and LAYOUT_STABLE
        // keeps insets fixed; this call replaces any visibility flags set before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // The framework dimen is looked up by name at runtime; when no such resource exists the id
        // is 0 and the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Adds the status bar height to the view's top padding (a title bar under a transparent status bar). */
    public static void setStatusBarPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The height is added to the existing top padding, so calling this twice on the same view
        // pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
