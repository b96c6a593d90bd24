/*
 * Paints a fixed-size gray rectangle with a centered circle on top, and animates that circle
 * outward when a color is set. setCircleColor stores the paint color and starts a 300 ms animator.
 * Each update of that animator calls setRadius and invalidateSelf, so the next draw picks up the
 * new radius.
 */
package com.solnevel.biometriclib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.view.animation.AccelerateDecelerateInterpolator

class RevealDrawable(context: Context, private val width: Int, private val height: Int) : Drawable() {

    /**
     * Built from the constructor size, so drawing covers (0,0)-(width,height) whatever bounds the
     * drawable is later given.
     */
    private val bounds: Rect = Rect(0, 0, width, height)
    private val backgroundPaint: Paint = Paint()
    private val circlePaint: Paint = Paint()
    /**
     * Starts at 0, so until an animation runs only the gray rectangle shows.
     */
    private var radius: Float = 0f

    init {
        backgroundPaint.color = Color.GRAY
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, backgroundPaint)
        canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint)
    }

    fun setCircleColor(@ColorInt color: Int) {
        circlePaint.color = color
        startRevealAnimation()
    }


    fun startRevealAnimation() {
        // The radius runs from 0 to half the width. For width 200 it ends at 100, touching the
        // left and right edges, and each call starts again from 0.
        val valueAnimator = ValueAnimator.ofFloat(0f, width / 2f)
        valueAnimator.addUpdateListener { valueAnimator ->
            setRadius(valueAnimator.animatedValue as Float)
            invalidateSelf()
        }
        valueAnimator.duration = 300
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.start()
    }

    override fun setAlpha(alpha: Int) {
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

}
