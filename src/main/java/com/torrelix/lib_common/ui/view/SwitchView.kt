/*
 * Two-part toggle built from a pair of TextViews whose labels come from the left_name and
 * right_name styled attributes. The view's tag records the selected side and starts at LEFT. A tap
 * on the unselected side updates the tag, notifies switchListener, then restyles both halves
 * through changeColor. Taps on the already selected side do nothing, so the listener hears only
 * real changes and is never called for the initial LEFT state.
 */
package com.torrelix.lib_common.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.torrelix.lib_common.R

/**
 * 开关视图：分左右两部分，单选
 */
class SwitchView : LinearLayout {

    enum class Switch {
        LEFT,RIGHT
    }

    /**
     * Also settable through setOnSwitchListener; while null, clicks still change the state but
     * nobody is notified.
     */
    var switchListener: OnSwitchListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With the one- or two-argument constructors attrs can be null, in which case both names
        // read below are null and the labels show empty.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyleAttr, 0)
        val rightName = typedArray.getString(R.styleable.SwitchView_right_name)
        val leftName = typedArray.getString(R.styleable.SwitchView_left_name)
        // Recycled once both strings are copied out, as TypedArray requires.
        typedArray.recycle()
        createView(rightName,leftName)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun setOnSwitchListener(switchListener:OnSwitchListener) {
        this.switchListener = switchListener
    }

    private fun createView(rightName: String?,leftName: String?) {
        orientation = HORIZONTAL
        val leftTv = TextView(context)
        val rightTv = TextView(context)
        addView(leftTv)
        addView(rightTv)
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        rightTv.layoutParams = params
        rightTv.gravity = Gravity.CENTER
        // leftTv receives this same params object, so both halves share weight 1 and the -1 right
        // margin.
        params.setMargins(0, 0, -1, 0)
        leftTv.layoutParams = params
        leftTv.gravity = Gravity.CENTER
        leftTv.text = leftName
        rightTv.text = rightName
        leftTv.textSize = 13f
        rightTv.textSize = 13f
        changeColor(leftTv,rightTv,true)
        // the tag holds the last selected side
        tag = Switch.LEFT
        rightTv.setOnClickListener {
            if (tag != Switch.RIGHT) {
                tag = Switch.RIGHT
                switchListener?.`switch`(Switch.RIGHT)
                changeColor(leftTv,rightTv,false)
            }
        }
        leftTv.setOnClickListener {
            if (tag != Switch.LEFT) {
                tag = Switch.LEFT
                switchListener?.`switch`(Switch.LEFT)
                changeColor(leftTv,rightTv,true)
            }
        }
    }

    /**
     * left true gives the left half blue text on its on background and the right half white text
     * on its off background; false mirrors this.
     */
    private fun changeColor(leftView: TextView,rightView: TextView,left :Boolean) {
        if(left) {
            leftView.setTextColor(resources.getColor(R.color.blue_0780ED))
            rightView.setTextColor(Color.WHITE)
            leftView.setBackgroundResource(R.drawable.shape_switch_left_on_btn)
            rightView.setBackgroundResource(R.drawable.shape_switch_right_off_btn)
        } else {
            leftView.setTextColor(Color.WHITE)
            rightView.setTextColor(resources.getColor(R.color.blue_0780ED))
            leftView.setBackgroundResource(R.drawable.shape_switch_left_off_btn)
            rightView.setBackgroundResource(R.drawable.shape_switch_right_on_btn)
        }
    }

    interface OnSwitchListener {
        fun `switch`(state: Switch)
    }
}
