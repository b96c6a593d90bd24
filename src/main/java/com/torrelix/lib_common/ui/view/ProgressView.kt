/*
 * Rebuilds its children on every setData call: a title TextView, then one inflated row per Data
 * item showing name, value and unit beside a ProgressBar. Bars are scaled against the largest
 * value in the list, so the largest item fills its bar and the others are proportional.
 */
package com.torrelix.lib_common.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrelix.common.utils.DensityUtils
import com.torrelix.lib_common.R

/**
 * 进度条控件
 */
class ProgressView : LinearLayout {

    data class Data(val name: String, val value: Float = 0f, val unit: String = "kwh")

    fun setData(title: String, list: List<Data>) {
        setBackgroundColor(Color.WHITE)
        removeAllViews()
        createViews(title, list)
        invalidate()
    }

    private fun createViews(title: String, list: List<Data>) {
        val tvTitle = TextView(context)
        tvTitle.setTextColor(resources.getColor(R.color.gray_333333))
        // The dimen is read in pixels and converted to a dp number, because the textSize property
        // takes scaled units rather than pixels.
        tvTitle.textSize = DensityUtils.px2dp(context, resources.getDimension(R.dimen.size_18dp)).toFloat()
        tvTitle.text = title
        addView(tvTitle)
        // An empty list leaves only the title.
        if (list.isEmpty()) return
        val screenWidth = resources.displayMetrics.widthPixels
        // Half the screen width inside the padding, e.g. 1080px with 24px side padding gives (1080
        // - 48) / 2 = 516px per bar.
        val maxWidth = (screenWidth - paddingLeft - paddingRight) / 2
        var max = 0f
        list.forEach {
            max = Math.max(max, it.value)
        }
        var isFirst = true
        list.forEach {
            // Inflating against this without attaching yields LinearLayout.LayoutParams, which the
            // cast below relies on.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_time_share, this, false) as RelativeLayout
            if (isFirst) {
                isFirst = false
                val lp = view.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(0, DensityUtils.dp2px(context, 12f), 0, 0)
            }
            view.findViewById<TextView>(R.id.name).text = it.name
            view.findViewById<TextView>(R.id.value).text = it.value.toString()
            view.findViewById<TextView>(R.id.unit).text = it.unit
            val progressBar = view.findViewById<ProgressBar>(R.id.progress)
            val layoutParams = progressBar.layoutParams
            layoutParams.width = maxWidth
            // Percent of the largest value, e.g. 20 of max 50 gives 40; when every value is 0, 0/0
            // is NaN and toInt yields 0.
            progressBar.progress = (it.value / max * 100).toInt()
            addView(view)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)
}
