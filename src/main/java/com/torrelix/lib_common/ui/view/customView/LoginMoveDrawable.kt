/*
 * Draws five translucent circles and drops them downward with staggered, overshooting animations.
 * The init block builds the paints and places point5 at the display's right edge using the screen
 * width in pixels. It then calls startAnim at once, so the motion begins when the drawable is
 * constructed, not when it is shown. Each animator writes the y of one PointF and calls
 * invalidateSelf; draw only reads the points. The first circle's radial gradient is rebuilt on
 * every frame so its centre follows point1.
 */
package com.torrelix.lib_common.ui.view.customView

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.OvershootInterpolator

import com.torrelix.common.utils.DensityUtils

/**
 * 水滴球
 */
class LoginMoveDrawable(context: Context) : Drawable() {

    /**
     * Start positions in px; the negative y values put each circle at or above the top edge before
     * the animations start.
     */
    var point1 = PointF(84f, -37f)
    var point2 = PointF(300f, -27f)
    var point3 = PointF(528f, -124f)
    var point4 = PointF(590f, -82f)
    var point5: PointF

    val paint: Paint = Paint()
    /**
     * Changing leftColor after init only affects paint1's gradient, which the first animator
     * rebuilds; the other paints keep the colours parsed in init.
     */
    var leftColor: String = "#330780ED"

    var rightColor: String = "#1A0780ED"
    val paint1: Paint
    var shader: Shader
    val paint2: Paint
    val paint3: Paint
    val paint45: Paint
    val mWidth: Int

    init {


        paint.color = Color.parseColor(leftColor)
        paint.isAntiAlias = true

        paint1 = Paint()
        // The centre and radius match circle 1, fading from leftColor at the centre to near-white
        // at the edge.
        shader = RadialGradient(84f, -37f, 37f, Color.parseColor(leftColor), Color.parseColor("#FAFAFA"), Shader.TileMode.MIRROR)
        paint1.shader = shader
        paint1.isAntiAlias = true

        paint2 = Paint()
        paint2.color = Color.parseColor(leftColor)
        paint2.isAntiAlias = true

        paint3 = Paint()
        // Blur radius 50 with the shadow offset 15px right and down, tinted with leftColor.
        paint3.setShadowLayer(50f, 15f, 15f, Color.parseColor(leftColor))
        paint3.color = Color.parseColor(rightColor)
        paint3.isAntiAlias = true

        paint45 = Paint()
        paint45.color = Color.parseColor(rightColor)
        paint45.isAntiAlias = true
        // Uses the display width rather than the drawable's bounds, so circle 5 sits on the
        // screen's right edge.
        mWidth = DensityUtils.getDisplayMetrics(context).widthPixels
        point5 = PointF(mWidth.toFloat(), -125f)
        startAnim()
    }

    override fun draw(canvas: Canvas) {

        canvas.drawCircle(point1.x, point1.y, 37f, paint1)
        canvas.drawCircle(point2.x, point2.y, 27f, paint2)
        canvas.drawCircle(point3.x, point3.y, 62f, paint3)
        canvas.drawCircle(point4.x, point4.y, 82f, paint45)
        canvas.drawCircle(point5.x, point5.y, 125f, paint45)

    }

    fun startAnim() {

        // Moves circle 1 from y -37 to 138 over 1000 ms after a 200 ms delay; the overshoot
        // carries it past 138 before it settles.
        val animator = ValueAnimator.ofFloat(-37f, 138f)
        animator.addUpdateListener {
            point1.y = it.animatedValue as Float
            // RadialGradient has a fixed centre, so a new one is built on every frame to follow
            // point1.
            shader = RadialGradient(84f, it.animatedValue as Float, 37f, Color.parseColor(leftColor), Color.parseColor("#FAFAFA"), Shader.TileMode.MIRROR)
            paint1.shader = shader
            invalidateSelf()
        }
        animator.duration = 1000
        animator.interpolator = OvershootInterpolator()
        animator.startDelay = 200
        animator.start()

        val animator2 = ValueAnimator.ofFloat(-27f, 121f)
        animator2.addUpdateListener {
            point2.y = it.animatedValue as Float
            invalidateSelf()
        }
        animator2.duration = 1000
        animator2.startDelay = 400
        animator2.interpolator = OvershootInterpolator()
        animator2.start()


        val animator3 = ValueAnimator.ofFloat(-124f, 252f)
        animator3.addUpdateListener {
            point3.y = it.animatedValue as Float
            invalidateSelf()
        }
        animator3.duration = 1000
        animator3.startDelay = 200
        animator3.interpolator = OvershootInterpolator()
        animator3.start()

        // Circle 4 only travels 62px, from -82 to -20, so it stays partly above the top edge.
        val animator4 = ValueAnimator.ofFloat(-82f, -20f)
        animator4.addUpdateListener {
            point4.y = it.animatedValue as Float
            invalidateSelf()
        }
        animator4.duration = 1000
        animator4.startDelay = 400
        animator4.interpolator = OvershootInterpolator()
        animator4.start()



        val animator5 = ValueAnimator.ofFloat(-125f, 260f)
        animator5.addUpdateListener {
            point5.y = it.animatedValue as Float
            invalidateSelf()
        }
        animator5.duration = 1000
        animator5.startDelay = 400
        animator5.interpolator = OvershootInterpolator()
        animator5.start()
    }

    override fun setAlpha(alpha: Int) = invalidateSelf()

    override fun setColorFilter(colorFilter: ColorFilter?) = invalidateSelf()

    /**
     * Reports semi-transparent pixels, matching the translucent ARGB colours used by the paints.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
