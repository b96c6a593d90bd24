/*
 * Draws a dimmed overlay with a circular hole cut out of it. Each onDraw calls initialize, which
 * reloads the measured size and creates a new paint and a DST_OUT mode. It then composites a
 * full-size rectangle bitmap and a circle bitmap in an offscreen layer, so the circle erases that
 * part of the rectangle. getClipRect reports the square that bounds the circle.
 */
package com.torrelix.takephoto.ui.customView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View

class ClipImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var xfermode: Xfermode? = null
    var paint: Paint? = null

    private var width = 0
    private var height = 0

    /**
     * mWidth, mHeight and mXfermode are overwritten by initialize at the start of every draw, so
     * values set through them do not reach the drawing.
     */
    var mWidth: Int
        get() {
            return width
        }
        set(value) {
            width = value
        }
    var mHeight: Int
        get() {
            return height
        }
        set(value) {
            height = value
        }
    var mXfermode: Xfermode?
        get() {
            return xfermode
        }
        set(value) {
            xfermode = value
        }

    /**
     * The saveLayer overload without save flags needs API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas?) {
        initialize()
        // The layer isolates the compositing, so DST_OUT removes pixels only from the rectangle
        // drawn into this layer, not from whatever lies under the view.
        val saveCount: Int? = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas?.drawBitmap(createDstBitmap(), 0f, 0f, paint)
        paint?.xfermode = xfermode
        canvas?.drawBitmap(createSrcBitmap(), 0f, 0f, paint)
        // Clearing the mode leaves the public paint drawing normally for any later use.
        paint?.xfermode = null
        canvas?.restoreToCount(saveCount!!)
    }

    /**
     * Bitmap.createBitmap throws when width or height is 0, so this needs a measured, non-empty
     * view.
     */
    private fun createDstBitmap(): Bitmap {
        /**
         * 第一步：创建用于画最底层图像的bitmap
         * 利用各view自己的宽高
         */
        val dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dst)
        //画最底层图象
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = 0x80000000.toInt()
        canvas.drawRect(
            RectF(
                0f, 0f, width.toFloat(),
                height.toFloat()
            ), paint
        );
        return dst
    }

    private fun createSrcBitmap(): Bitmap {
        /**
         * 第二步：创建用于作为第一张图片的bitmap
         *
         */
        val src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(src)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        paint.color = Color.RED
        // The radius is half the width, so on a tall view the circle spans the full width and is
        // centered vertically.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), (width / 2).toFloat(), paint)
        return src
    }

    private fun initialize() {
        width = measuredWidth
        height = measuredHeight
        paint = Paint()
        // Both bitmaps are drawn at 1:1 at the origin, so no filtering is needed.
        paint?.isFilterBitmap = false
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    /**
     * Matches the circle's bounding box. For a 400x800 view it is (0,200)-(400,600).
     */
    fun getClipRect(): Rect {
        val rect = Rect()
        rect.left = 0
        rect.right = getWidth()
        rect.top = getHeight() / 2 - getWidth() / 2
        rect.bottom = getHeight() / 2 + getWidth() / 2
        return rect
    }
}
