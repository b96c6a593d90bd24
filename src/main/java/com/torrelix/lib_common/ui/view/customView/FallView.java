/*
 * Draws a bitmap at a movable point and, around a fixed point toward the lower right, three
 * concentric circles whose radii grow and wrap. The bitmap, both paints and both points are set up
 * in init, which onSizeChanged calls, so drawing needs the view to have a size first. setPoint,
 * setFallDismissAlpha and setRippleRadius each store a value and redraw. onDraw applies the stored
 * alpha to the bitmap's paint, then draws the bitmap and then the circles.
 */
package com.torrelix.lib_common.ui.view.customView;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torrelix.common.utils.DensityUtils;
import com.torrelix.lib_common.R;
import com.torrelix.common.base.dialog.Point;
import com.torrelix.common.base.dialog.PointEvaluator;

/**
 * 下落效果View
 */

public class FallView extends View {
    private Context mContext;
    private int width;
    private int height;
    private Paint fallPaint;
    private Paint ripplePaint;
    private Bitmap fallIv;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Applied to fallPaint in onDraw rather than at once; 255 is opaque and 0 invisible.
     */
    private int fallDismissAlpha = 255;//下落View透明度
    /**
     * Added in dp to all three base radii at once; each result wraps at 35dp.
     */
    private float rippleRadius;//涟漪半径

    private AnimatorSet fallSet;
    private AnimatorSet nextSet;


    public FallView(Context context) {
        this(context, null);
    }

    public FallView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The alpha is set before drawing, so a new fallDismissAlpha shows on this frame.
        initChange();
        // The bitmap is drawn first, so the circles paint over it.
        drawFallImage(canvas);
        drawRipple(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Everything in init depends on the measured size, so it reruns on each size change, which
        // also moves the bitmap back to its start point.
        init();
    }

    private void initChange() {
        fallPaint.setAlpha(fallDismissAlpha);
    }

    public void init() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The bitmap is decoded again on each call.
        fallIv = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fall_iv);
        fallPaint = new Paint();
        fallPaint.setAlpha(255);
        ripplePaint = new Paint();
        // The circles stay invisible until setRippleRadius gives them a colour.
        ripplePaint.setColor(ContextCompat.getColor(mContext, R.color.transparent));
        // The start is 50px up and left of the point at half the width and a third of the height,
        // in integer division. The end is at 70% of the width and 30dp above the bottom. For a
        // 1080 by 1920 view, start is 490, 590 and endX is 756.
        startX = width / 2 - 50;
        startY = height / 3 - 50;
        endX = (width * 7) / 10;
        endY = height - DensityUtils.dip2px(mContext, 30);
        postInvalidate();
    }


    /**
     * 下落的物体
     *
     * @param canvas
     */
    private void drawFallImage(Canvas canvas) {
        // startX and startY are the bitmap's top-left corner.
        canvas.drawBitmap(fallIv, startX, startY, fallPaint);
    }

    /**
     * 画涟漪
     *
     * @param canvas
     */

    private void drawRipple(Canvas canvas) {
        // Each radius is taken modulo 35dp, so a ring that outgrows 35dp starts again from near
        // zero. With rippleRadius 14 the radii come to about 28dp, 38dp wrapped to 3dp, and 48dp
        // wrapped to 13dp.
        canvas.drawCircle(endX, endY, DensityUtils.dip2px(mContext, 14 + rippleRadius) % DensityUtils.dip2px(mContext, 35),
                ripplePaint);
        canvas.drawCircle(endX, endY, DensityUtils.dip2px(mContext, 24 + rippleRadius) % DensityUtils.dip2px(mContext, 35),
                ripplePaint);
        canvas.drawCircle(endX, endY, DensityUtils.dip2px(mContext, 34 + rippleRadius) % DensityUtils.dip2px(mContext, 35),
                ripplePaint);

    }

    /**
     * 对外设置点的x.y
     */
    public void setPoint(float x, float y) {
        // Moves the bitmap's top-left corner; the next init, on a size change, resets it.
        this.startX = x;
        this.startY = y;
        invalidate();
    }

    /**
     * 设置下落动画的透明度
     */
    public void setFallDismissAlpha(int alpha) {
        // Takes effect on the next onDraw, through initChange.
        this.fallDismissAlpha = alpha;
        invalidate();
    }

    /**
     * 设置涟漪半径值
     */
    public void setRippleRadius(float radius, int color) {
        // ripplePaint exists only after init, so this needs the view to have been sized.
        this.rippleRadius = radius;
        ripplePaint.setColor(color);
        invalidate();
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        Point point = new Point(startX, startY);
        Point endPoint = new Point(endX - 50, endY - 50);
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(),
                point, endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point1 = (Point) animation.getAnimatedValue();
                startX = point1.x;
                startY = point1.y;
                invalidate();
            }
        });
        animator.setDuration(594);

        final ValueAnimator colorAnimator = ValueAnimator.ofInt(255, 0);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fallDismissAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        colorAnimator.setDuration(165);

        final ValueAnimator rippleAnimator = ValueAnimator.ofFloat(14, 34);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ripplePaint.setColor(ContextCompat.getColor(mContext, R.color.blue_6));
                rippleRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.setDuration(1485);

        fallSet = new AnimatorSet();
        nextSet = new AnimatorSet();
        fallSet.play(animator);
        nextSet.play(colorAnimator).with(rippleAnimator);
    }

}
