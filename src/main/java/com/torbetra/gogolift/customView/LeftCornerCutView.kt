/*
 * Fills a curved corner shape sized only by the view's width. Height is never read, so the shape
 * lies in a width-by-width square anchored at the top-left. onSizeChanged stores the new width,
 * and onDraw rebuilds the path from it on every draw.
 */
package com.torbetra.gogolift.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.torrelix.lib_common.R

class LeftCornerCutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var width: Int = 0
    private val path = Path()
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.color = ContextCompat.getColor(context, R.color.gray_FAFAFA)
    }

    val mPath: Path
        get() {
            return path
        }

    val mPaint: Paint
        get() {
            return paint
        }

    /**
     * A value set here is used from the next draw until the next size change overwrites it.
     */
    var mWidth: Int
        get() {
            return width
        }
        set(value) {
            width = value
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        path.reset()
        // With width 100 the outline starts at (0,100), curves through control point (75,75) to
        // (100,0), then drops to (100,100) and closes, filling the area under the curve.
        path.moveTo(0f, width.toFloat())
        path.quadTo((width * 3f / 4f), (width * 3f / 4f), width.toFloat(), 0f)
        path.lineTo(width.toFloat(), width.toFloat())
        path.lineTo(0f, width.toFloat())
        canvas?.drawPath(path, paint)
    }

}
