/*
 * Draws the scan overlay on top of the camera preview, using CameraManager's framing rectangle
 * each time it draws. Four rectangles darken everything outside the frame, then eight bars form
 * the corner brackets and a thin bar crosses the middle. refresh only invalidates, so onDraw
 * reruns with the current frame.
 */
package com.torrelix.sweep.qrview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torrelix.sweep.R;
import com.torrelix.sweep.qrview.camera.CameraManager;

/**
 * 盖在相机预览上的扫码框：框外半透明遮罩，框的四角和中间一条扫描线
 */
public final class ViewfinderView extends View {

    /**
     * One paint is reused, with its color switched between the mask pass and the frame pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = ContextCompat.getColor(context, R.color.qr_mask);
        frameColor = ContextCompat.getColor(context, R.color.qr_frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a camera manager there is no frame to draw around, so nothing is drawn.
        if (CameraManager.get() == null) return;
        Rect frame = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // The top and bottom bands span the full width and the side bands cover only the frame's
        // height, so the four pieces tile the area around the frame without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(frameColor);
        // Arm length is a tenth of the frame width and bar thickness a sixtieth, at least 4 px: a
        // 600 px frame gives 60 px arms 10 px thick, a 180 px frame gives 18 px arms 4 px thick.
        int corner = frame.width() / 10;
        int line = Math.max(4, frame.width() / 60);
        // Each corner is a horizontal bar and a vertical bar that share the corner point.
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, paint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, paint);
        // The middle line is 2 px tall, centred vertically, and inset by the bar thickness at both
        // ends.
        int middle = frame.centerY();
        canvas.drawRect(frame.left + line, middle - 1, frame.right - line, middle + 1, paint);
    }

    /**
     * 重画扫码框
     */
    public void refresh() {
        invalidate();
    }
}
