/*
 * Renders a view into a new bitmap.
 */
package com.torrelix.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把 View 当前显示的内容绘制成 Bitmap
 */
public class ScreenShotUtils {

    public static Bitmap screenShoot(View view) {
        // The view must be laid out; zero width or height makes createBitmap throw. ARGB_8888 uses
        // 4 bytes per pixel, about 8.3 MB for 1080 × 1920.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
