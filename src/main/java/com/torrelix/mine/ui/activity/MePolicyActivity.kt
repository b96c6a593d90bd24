/*
 * Shows the page at the URL passed in the intent extra "Url" inside a WebView, with a progress bar
 * and a back icon that closes the screen. initViews reads the extra, and initPresenter sets up the
 * WebView and loads it. The inner PolicyChromeClient turns load progress into progress-bar
 * updates. onDestroy clears and destroys the WebView.
 */
package com.torrelix.mine.ui.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CustomWebClient
import com.torrelix.mine.R

class MePolicyActivity : BaseActivity() {

    /**
     * Filled from the "Url" extra in initViews and stays null when the extra is missing.
     */
    private var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_policy
    }

    override fun initViews() {
        super.initViews()
        url = intent.getStringExtra("Url")
    }

    override fun onPostInit() {
        super.onPostInit()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@MePolicyActivity.finish()
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initPresenter() {
        super.initPresenter()
        // The settings object belongs to the single wvWeb view. The changes below take effect on
        // the page loaded at the end of this method.
        val settings = findViewById<WebView>(R.id.wvWeb).settings
        //支持javascript脚本
        settings.javaScriptEnabled = true
        //禁用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //字符编码
        settings.defaultTextEncodingName = "utf-8"
        settings.useWideViewPort = false
        //支持缩放,默认为true
        settings.setSupportZoom(true)
        //调整图片至合适的webView大小
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //适应内容大小
        settings.loadWithOverviewMode = true
        //禁止保存表单
        settings.saveFormData = false
        // The webViewClient receives page-navigation callbacks. PolicyChromeClient only reports
        // progress.
        findViewById<WebView>(R.id.wvWeb).webViewClient = CustomWebClient()
        findViewById<WebView>(R.id.wvWeb).webChromeClient = PolicyChromeClient()
        findViewById<WebView>(R.id.wvWeb).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // The URL is loaded last, after every setting and client is in place.
        findViewById<WebView>(R.id.wvWeb).loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy(). Child views are removed first and then the WebView is
        // destroyed, after which it must not be touched.
        if (findViewById<WebView>(R.id.wvWeb) != null) {
            findViewById<WebView>(R.id.wvWeb).removeAllViews()
            findViewById<WebView>(R.id.wvWeb).destroy()
        }
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

    private inner class PolicyChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the progress bar is hidden. Any other value, such as 70, makes it visible,
            // sets its progress to 70 and sets the WebView background to color_1E2024 again.
            when (newProgress) {
                100 -> findViewById<ProgressBar>(R.id.pbProgress).visibility = View.GONE
                else -> {
                    findViewById<ProgressBar>(R.id.pbProgress).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbProgress).progress = newProgress
                    findViewById<WebView>(R.id.wvWeb).setBackgroundColor(ContextCompat.getColor(this@MePolicyActivity, R.color.color_1E2024))
                }
            }
        }
    }
}
