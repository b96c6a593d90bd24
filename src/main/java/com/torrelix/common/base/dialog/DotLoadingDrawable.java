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
     * Animation starts as soon as the drawable is built, before any view shows it. It runs until
     * stopAnimations is called.
     */
    public DotLoadingDrawable(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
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
        int radius1 = width * 11 / 56;
        int radius3 = width * 45 / 56;
        dotRadius = width * 11 / 56;
        // Corners are the fixed endpoints the animators run between.
        cornerTopLeft = new Point(radius1, radius1);
        cornerTopRight = new Point(radius3, radius1);
        cornerBottomRight = new Point(radius3, radius3);
        cornerBottomLeft = new Point(radius1, radius3);
        // Dots start on the corners but are separate objects, because the listeners overwrite dot
        // fields every frame.
        dotA = new Point(radius1, radius1);
        dotB = new Point(radius3, radius1);
        dotC = new Point(radius3, radius3);
        dotD = new Point(radius1, radius3);
        startAnimations();
    }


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

    /**
     * Each dot slides one edge clockwise in 500 ms and restarts on repeat. Each edge ends where
     * the next dot's edge begins, so the restart looks continuous.
     */
    private void startAnimations() {
        //1.点A移动
        ValueAnimator animatorTopA = ValueAnimator.ofObject(new PointEvaluator(), cornerTopLeft, cornerTopRight);
        animatorTopA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator returns a new Point each frame, so copying x and y leaves the
                // corner objects untouched.
                Point point = (Point) animation.getAnimatedValue();
                dotA.x = point.x;
                dotA.y = point.y;
                invalidateSelf();
            }
        });
        animatorTopA.setDuration(500);
        animatorTopA.setRepeatCount(ValueAnimator.INFINITE);
        //2.点B移动
        ValueAnimator animatorTopB = ValueAnimator.ofObject(new PointEvaluator(), cornerTopRight, cornerBottomRight);
        animatorTopB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotB.x = point.x;
                dotB.y = point.y;
                invalidateSelf();
            }
        });
        animatorTopB.setDuration(500);
        animatorTopB.setRepeatCount(ValueAnimator.INFINITE);
        //3.点C移动
        ValueAnimator animatorTopC = ValueAnimator.ofObject(new PointEvaluator(), cornerBottomRight, cornerBottomLeft);
        animatorTopC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotC.x = point.x;
                dotC.y = point.y;
                invalidateSelf();
            }
        });
        animatorTopC.setDuration(500);
        animatorTopC.setRepeatCount(ValueAnimator.INFINITE);
        //4.点D移动
        ValueAnimator animatorTopD = ValueAnimator.ofObject(new PointEvaluator(), cornerBottomLeft, cornerTopLeft);
        animatorTopD.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                dotD.x = point.x;
                dotD.y = point.y;
                invalidateSelf();
            }
        });
        animatorTopD.setDuration(500);
        animatorTopD.setRepeatCount(ValueAnimator.INFINITE);


        //同时开启动画
        animatorSet = new AnimatorSet();
        // playTogether starts all four with no offset, and their equal durations keep them in
        // step.
        animatorSet.playTogether(animatorTopA, animatorTopB, animatorTopC, animatorTopD);
        animatorSet.start();
    }


    @Override
    public void setAlpha(int i) {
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
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * After cancelling, the dots stay where the last frame put them.
     */
    public void stopAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
    }
}
