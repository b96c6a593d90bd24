/*
 * Shows a full-screen, title-less pager of guide images built in code and served through
 * GuidePagerAdapter. Tapping an image moves the pager one page forward, except on the last image,
 * which stores is_first_open as true and routes to the login screen. initViews fills imageViews
 * before bindClickListeners indexes it, so that order must hold.
 */
package com.torrelix.guide

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.torrelix.common.utils.DensityUtils
import com.torrelix.common.utils.LogUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.guide.adapter.GuidePagerAdapter
import com.torrelix.lib_common.utils.RouteUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页
 */
class GuideActivity: RxAppCompatActivity() {

    companion object {

        /**
         * Array order is page order, and index 2 is treated as the last page.
         */
        private val guideImages = intArrayOf(R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03)
    }

    private val imageViews = mutableListOf<AppCompatImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //把activity放在全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide)
        initViews()
    }

    /**
     * 初始化数据
     */
    private fun initViews() {
        LogUtils.d("widthPixels:" + DensityUtils.getDisplayMetrics(this).widthPixels + "heightPixels:" + DensityUtils.getDisplayMetrics(this).heightPixels)
        guideImages.forEach {
            val imageView = AppCompatImageView(this)
            imageView.apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                setImageResource(it)
            }
            imageViews.add(imageView)
        }
        vpViewPager.adapter = GuidePagerAdapter(imageViews)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        for (i in guideImages.indices) {
            // Index 2 is the last of the three images; every other index moves to page i + 1, e.g.
            // tapping page 0 shows page 1.
            if (i == 2) {
                imageViews[i].setOnClickListener {
                    SpUtils.put("is_first_open", true)
                    RouteUtils.navigate("/login/login", this, true)
                }
            } else {
                imageViews[i].setOnClickListener {
                    vpViewPager.currentItem = i + 1
                }
            }
        }
    }
}
