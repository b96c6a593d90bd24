/*
 * Draws four filled dots at the corners of a square inset in the drawable's width and slides each
 * one along a side toward the next corner, clockwise, so the pattern seems to turn. The
 * constructor computes the geometry and starts the animation straight away. Four ValueAnimators
 * driven by PointEvaluator copy interpolated positions into the dot points and call
 * invalidateSelf, and draw paints whatever positions they last wrote. Within this class the
 * repeating set ends only when stopAnimations is called.
 */
package com.torrelix.common.base.dialog;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * @描述 圆点加载效果
 */

public class DotLoadingDrawable extends Drawable {

    //画图的画笔和块的画笔
    private Paint paint, dotPaint;
    private Context context;
    //Drawable的宽度
    private int width;
    //Drawable的高度
    private int height;
    //圆点半径
    private float dotRadius;
    //四个角的坐标
    private Point cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft;
    //四个点的坐标
    private Point dotA, dotB, dotC, dotD;
    //AnimatorSet
    private AnimatorSet animatorSet;

    /**
     * Only width feeds the geometry; height is stored but not read by the drawing code.
     */
    public DotLoadingDrawable(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        // Starts the animation during construction, so invalidation begins as soon as the drawable
        // exists.
        initDots();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawDots(canvas);
    }

    private void initDots() {
        //画笔初始化
        paint = new Paint();
        dotPaint = new Paint();
        paint.setAntiAlias(true);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xFF0780ED);
        dotPaint.setStyle(Paint.Style.FILL);
        //四个角坐标和四个点坐标以及半径的初始化
        int nearEdge = width * 11 / 56;
        int farEdge = width * 45 / 56;
        // Computed in int before widening to float, so the radius equals nearEdge exactly.
        dotRadius = width * 11 / 56;
        cornerTopLeft = new Point(nearEdge, nearEdge);
        cornerTopRight = new Point(farEdge, nearEdge);
        cornerBottomRight = new Point(farEdge, farEdge);
        cornerBottomLeft = new Point(nearEdge, farEdge);
        dotA = new Point(nearEdge, nearEdge);
        dotB = new Point(farEdge, nearEdge);
        dotC = new Point(farEdge, farEdge);
        dotD = new Point(nearEdge, farEdge);
        startAnimations();
    }


    /**
     * All four dots use dotPaint, so alpha and colour filter changes apply to every dot.
     */
    private void drawDots(Canvas canvas) {
        //点A
        canvas.drawCircle(dotA.x, dotA.y, dotRadius, dotPaint);
        //点B
        canvas.drawCircle(dotB.x, dotB.y, dotRadius, dotPaint);
        //点C
        canvas.drawCircle(dotC.x, dotC.y, dotRadius, dotPaint);
        //点D
        canvas.drawCircle(dotD.x, dotD.y, dotRadius, dotPaint);
    }

    private void startAnimations() {
        //1.点A移动
        ValueAnimator animatorA = ValueAnimator.ofObject(new PointEvaluator(), cornerTopLeft, cornerTopRight);
        animatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator returns a new Point each frame, so copying x and y leaves the
                // corner objects untouched.
                Point point = (Point) animation.getAnimatedValue();
                dotA.x = point.x;
                dotA.y = point.y;
                // Each frame requests a redraw through the Drawable callback, which is set once
                // the drawable is attached to a view such as an ImageView.
                invalidateSelf();
            }
        });
        animatorA.setDuration(500);
        // With the default restart mode, each pass ends with the dot jumping back to its start
        // corner, where the previous dot in order has just arrived, so the four positions look
        // continuous.
        animatorA.setRepeatCount(ValueAnimator.INFINITE);
        //2.点B移动
        ValueAnimator animatorB = ValueAnimator.ofObject(new PointEvaluator(), cornerTopRight, cornerBottomRight);
        animatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotB.x = point.x;
                dotB.y = point.y;
                invalidateSelf();
            }
        });
        animatorB.setDuration(500);
        animatorB.setRepeatCount(ValueAnimator.INFINITE);
        //3.点C移动
        ValueAnimator animatorC = ValueAnimator.ofObject(new PointEvaluator(), cornerBottomRight, cornerBottomLeft);
        animatorC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotC.x = point.x;
                dotC.y = point.y;
                invalidateSelf();
            }
        });
        animatorC.setDuration(500);
        animatorC.setRepeatCount(ValueAnimator.INFINITE);
        //4.点D移动
        ValueAnimator animatorD = ValueAnimator.ofObject(new PointEvaluator(), cornerBottomLeft, cornerTopLeft);
        animatorD.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotD.x = point.x;
                dotD.y = point.y;
                invalidateSelf();
            }
        });
        animatorD.setDuration(500);
        animatorD.setRepeatCount(ValueAnimator.INFINITE);


        //同时开启动画
        animatorSet = new AnimatorSet();
        // Equal 500 ms durations started together keep the four dots in step on every repeat.
        animatorSet.playTogether(animatorA, animatorB, animatorC, animatorD);
        animatorSet.start();
    }


    @Override
    public void setAlpha(int i) {
        // Alpha goes to dotPaint because drawDots draws with that paint.
        dotPaint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        dotPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the circles are painted, so the pixels around them must stay visible.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Cancelling the set stops all four child animators, so their listeners stop writing positions
     * and invalidating.
     */
    public void stopAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
    }
}
