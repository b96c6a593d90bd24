/*
 * Draws a pill-shaped slide-to-verify bar on top of SeekBar. It has a rounded background, a filled
 * track that grows with the thumb centre pointX, a centred status text and a thumb bitmap.
 * onSizeChanged fills the paints, text offsets, bitmaps and rectangles through initData, and
 * onDraw reads those lateinit fields. While the state is TYPE_START, dragging moves pointX;
 * reaching the right end switches to TYPE_CHECK and calls onCheck, while releasing earlier
 * animates the thumb back. Callers move the state on with setTypeChange, where TYPE_FINISH calls
 * onFinish.
 */
package com.torrelix.lib_common.ui.view.customView

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.R
import com.torrelix.lib_common.utils.BitmapUtils

class LoginDragableBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : SeekBar(context, attrs, defStyleAttr) {
    lateinit var mBitMap: Bitmap
    lateinit var mStartBitMap: Bitmap
    lateinit var mFinishBitMap: Bitmap
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * Horizontal centre of the thumb in px, kept by the touch code between radius and mWidth -
     * radius; equal to radius means the thumb is at rest, which onDraw and ACTION_UP test.
     */
    var pointX: Float = 0f
    /**
     * Half the view height, used both as the corner radius and as the thumb's half-width.
     */
    private var radius: Float = 0f

    lateinit var mRectF: RectF  //用于绘制背景
    /**
     * Filled part of the track, from the left edge to the thumb's right side (pointX + radius).
     */
    lateinit var mRectFMove: RectF
    var valueAnimator: ValueAnimator? = null//弹回原位置动画

    private var type: Int = TYPE_START  //0：未滑动，1：验证中，2：completed

    private val bgPaint: Paint = Paint()
    private val bgPaintMove: Paint = Paint()
    private val startTextPaint: Paint = Paint()
    private val checkTextPaint: Paint = Paint()
    private val finishTextPaint: Paint = Paint()

    private val textStart: String = "请按住滑块，拖动到最右边"
    private val textCheck: String = "正在验证中..."
    private val textFinish: String = "验证通过"
    // 让文本显示在中心
    private var offsetyStart = 0f
    /**
     * Each pair is the centre of the text bounds relative to the drawing origin, found with
     * integer division; subtracting it from the view centre centres the glyphs.
     */
    private var offsetxStart = 0f
    private var offsetyCheck = 0f
    private var offsetxCheck = 0f
    private var offsetyFinish = 0f
    private var offsetxFinish = 0f

    /**
     * Runs initData on every size change, which also decodes the bitmaps again and puts the thumb
     * back at rest; type is not reset.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initData()
    }

    private fun initData() {
        mWidth = measuredWidth
        mHeight = measuredHeight
        radius = measuredHeight.toFloat() / 2
        pointX = measuredHeight.toFloat() / 2
        mRectF = RectF(0f, 0f, mWidth.toFloat(), mHeight.toFloat())
        bgPaint.color = ContextCompat.getColor(context, R.color.color_E6F4FD)
        bgPaint.isAntiAlias = true

        bgPaintMove.color = ContextCompat.getColor(context, R.color.colorPrimary)
        bgPaintMove.isAntiAlias = true

        startTextPaint.textSize = DensityUtils.dp2px(context, 15F).toFloat()
        startTextPaint.color = ContextCompat.getColor(context, R.color.gray_BBBBBB)
        startTextPaint.isAntiAlias = true
        val rectStart = Rect()
        startTextPaint.getTextBounds(textStart, 0, textStart.length, rectStart)
        // Example: bounds top -14 and bottom 4 give offsetyStart -5, so in a 40px tall view the
        // baseline goes to 20 - (-5) = 25.
        offsetyStart = (rectStart.top + rectStart.bottom).div(2).toFloat()
        offsetxStart = (rectStart.left + rectStart.right).div(2).toFloat()

        checkTextPaint.textSize = DensityUtils.dp2px(context, 15F).toFloat()
        checkTextPaint.color = ContextCompat.getColor(context, R.color.white)
        checkTextPaint.isAntiAlias = true
        val rectCheck = Rect()
        startTextPaint.getTextBounds(textCheck, 0, textCheck.length, rectCheck)
        offsetyCheck = (rectCheck.top + rectCheck.bottom).div(2).toFloat()
        offsetxCheck = (rectCheck.left + rectCheck.right).div(2).toFloat()

        finishTextPaint.textSize = DensityUtils.dp2px(context, 15F).toFloat()
        finishTextPaint.color = Color.WHITE
        finishTextPaint.isAntiAlias = true
        val rectFinish = Rect()
        finishTextPaint.getTextBounds(textFinish, 0, textFinish.length, rectFinish)
        offsetyFinish = (rectFinish.top + rectFinish.bottom).div(2).toFloat()
        offsetxFinish = (rectFinish.left + rectFinish.right).div(2).toFloat()
        // Decoded at the resource's own size and drawn unscaled at pointX - radius, top 0.
        mStartBitMap = BitmapFactory.decodeResource(getContext().resources, R.drawable.icon_login_safe_start)
        mFinishBitMap = BitmapFactory.decodeResource(getContext().resources, R.drawable.icon_login_safe_finish)
        mRectFMove = RectF(0f, 0f, pointX + radius, mHeight.toFloat())
    }

    /**
     * Only TYPE_START shows the start image; every other state, check included, shows the finish
     * image.
     */
    fun updateData() {
        if (TYPE_START == type) {
            mBitMap = mStartBitMap
        } else {
            mBitMap = mFinishBitMap
        }
        mRectFMove.set(0f, 0f, pointX + radius, mHeight.toFloat())
    }

    /**
     * updateData runs each frame, so the first draw is what sets mBitMap.
     */
    override fun onDraw(canvas: Canvas?) {
        updateData()
        canvas?.run {
            drawRoundRect(mRectF, radius, radius, bgPaint)
            // At rest the filled track would only sit under the thumb, so it is skipped.
            if (pointX != radius) {
                drawRoundRect(mRectFMove, radius, radius, bgPaintMove)
            }
            when (type) {
                TYPE_START ->
                    drawText(textStart, measuredWidth / 2.toFloat() - offsetxStart, measuredHeight / 2.toFloat() - offsetyStart, startTextPaint)

                TYPE_CHECK ->
                    drawText(textCheck, measuredWidth / 2.toFloat() - offsetxCheck, measuredHeight / 2.toFloat() - offsetyCheck, checkTextPaint)

                TYPE_FINISH ->
                    drawText(textFinish, measuredWidth / 2.toFloat() - offsetxFinish, measuredHeight / 2.toFloat() - offsetyFinish, finishTextPaint)
            }
            // Drawn last so the thumb covers the track and the text.
            drawBitmap(mBitMap, pointX - radius, 0f, null)
        }
    }

    /**
     * Any int is stored; a value other than the three constants draws no text and the finish
     * image.
     */
    fun setTypeChange(type: Int) {
        this.type = type
        if (type == TYPE_FINISH) {
            finishListener?.onFinish()
        }
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Outside TYPE_START every event is consumed and ignored, so dragging stays off until
        // setTypeChange(TYPE_START).
        if (type != TYPE_START) return true
        when (event?.action) {
            MotionEvent.ACTION_MOVE -> {
                // The thumb only follows a finger inside its own span; with radius 40 and pointX
                // 40, x 70 moves it and x 90 is ignored.
                if (event.x <= pointX + radius && event.x >= pointX - radius) {
                    // On the right half pointX is clamped to the right end; on the left half it is
                    // clamped to radius. With mWidth 600 and radius 40, x 590 gives pointX 560,
                    // which equals mWidth - radius.
                    if (event.x > mWidth / 2) {
                        pointX = Math.min(event.x, mWidth - radius)
                        // Exact equality is reached only through the Math.min clamp above.
                        if (pointX == (mWidth - radius)) {
                            type = LoginDragableBar.TYPE_CHECK
                            invalidate()
                            finishListener?.onCheck()
                        }
                    } else {
                        pointX = Math.max(event.x, radius)
                    }
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (type == TYPE_START && pointX != radius) {
                    backAnimator()
                }
            }
        }
        // super is never called, so SeekBar's own touch handling never sees these events.
        return true
    }

    private fun backAnimator() {
        // A running return animation is left alone; a new one always starts from the current
        // pointX.
        if (valueAnimator != null && valueAnimator!!.isRunning) return
        valueAnimator = ValueAnimator.ofFloat(pointX, radius)
        valueAnimator?.apply {
            // Each frame writes pointX and redraws; ending at radius lets onDraw drop the filled
            // track.
            addUpdateListener { animation -> pointX = animation.animatedValue as Float;invalidate() }
            duration = 350
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching recycled the bitmaps; attached again at the same size there is no
        // onSizeChanged to decode them, so they are decoded here.
        if (::mStartBitMap.isInitialized && mStartBitMap.isRecycled) {
            mStartBitMap = BitmapFactory.decodeResource(getContext().resources, R.drawable.icon_login_safe_start)
            mFinishBitMap = BitmapFactory.decodeResource(getContext().resources, R.drawable.icon_login_safe_finish)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // mBitMap refers to one of the other two bitmaps; all three are set by the first draw.
        if (::mBitMap.isInitialized) BitmapUtils.recycleBitmaps(mBitMap, mStartBitMap, mFinishBitMap)
        // Removing the listeners stops a still-running animation from writing pointX or redrawing.
        if (valueAnimator != null) {
            valueAnimator?.removeAllUpdateListeners()
            valueAnimator = null
        }

    }

    fun setFinishListener(f: FinishListener) {
        this.finishListener = f
    }

    interface FinishListener {
        fun onCheck()
        fun onFinish()
    }

    /**
     * Holds a single listener; setFinishListener replaces any earlier one.
     */
    private var finishListener: FinishListener? = null

    companion object {

        val TYPE_START = 0
        val TYPE_CHECK = 1
        @JvmStatic
        val TYPE_FINISH = 2
    }
}
