/*
 * Converts between dp, sp and pixels using the display metrics of the given context's resources.
 */
package com.torrelix.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * @描述 dp、sp 与 px 换算
 */
public class DensityUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative values: 10.3 dp at density
        // 3 gives 30.9 + 0.5 = 31.4, so 31 px.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / getDisplayMetrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with it.
        return (int) (sp * getDisplayMetrics(context).scaledDensity + 0.5f);
    }
}
