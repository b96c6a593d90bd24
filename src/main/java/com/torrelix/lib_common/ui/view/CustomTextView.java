/*
 * View that draws a line of small blue dots, evenly spaced across its width, near its bottom edge.
 * init turns the spacing, line height and radius into pixels once, and onDraw repeats a single dot
 * at each multiple of the spacing.
 */
package com.torrelix.lib_common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrelix.common.utils.DensityUtils;

/**
 * 绘制一行圆点
 */
public class CustomTextView extends View {

    private Paint mPaint;
    private int mLineHeight;
    private int mInterval;
    private int mBasePointRadius;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // Sizes are worked out once here with dp2px so each draw only multiplies them.
        mLineHeight = DensityUtils.dp2px(context, 10f);
        mInterval = DensityUtils.dp2px(context, 10f);
        mBasePointRadius = DensityUtils.dp2px(context, 1f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#0780ED"));

        // The row sits half of mLineHeight above the bottom edge of the view.
        int baseLinePointY = getHeight() - mLineHeight / 2;
        // One dot is drawn for each whole spacing that fits: with a width of 105 px and a spacing
        // of 30 px, 105 / 30 = 3 gives dots at x = 30, 60 and 90, and none sits at x = 0.
        for (int i = 1; i < getWidth() / mInterval + 1; i++) {
            canvas.drawCircle(i * mInterval, baseLinePointY, mBasePointRadius, mPaint);
        }
    }
}
