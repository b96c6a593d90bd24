/*
 * Shows a help menu in which the back icon closes the screen and each of eight rows opens one
 * fixed help page. initPresenter attaches a listener to every row. The inner listener picks the
 * page by the clicked view's id, and openWebPage hands that URL to the "/webview/activity" route
 * through ARouter. Nothing is stored between taps, so each tap works on its own.
 */
package com.torrelix.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.mine.R

class HelpActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_help
    }

    /**
     * Listeners are attached after super.initPresenter(). Each id must exist in
     * mine_activity_help, because a null result from findViewById makes the setOnClickListener
     * call throw.
     */
    override fun initPresenter() {
        super.initPresenter()
        // Every view gets its own HelpClickListener instance. They all behave the same, since
        // onClick looks only at the id of the view passed in.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlAccountHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlAppHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlTaskHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlBusinessHelp).setOnClickListener(HelpClickListener())

        // These four rows use the same listener as the rows above. A row whose id has no branch in
        // onClick does nothing when tapped.
        findViewById<RelativeLayout>(R.id.rlGonBusinessHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlDeviceBusinessHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlAiBusinessHelp).setOnClickListener(HelpClickListener())
        findViewById<RelativeLayout>(R.id.rlServiceBusinessHelp).setOnClickListener(HelpClickListener())
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

    /**
     * Dispatches on v?.id. A null view gives a null id, so no branch matches. The when has no
     * else, so an unmatched id is silently ignored.
     */
    private inner class HelpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                // Back closes this activity without opening any page.
                R.id.ivBack -> this@HelpActivity.finish()
                // Each branch passes its full URL string unchanged, including the download=0
                // query, so the web view receives exactly this text.
                R.id.rlAccountHelp -> openWebPage("https://files.provider.example/group1/help-center/app_员工管理.html?download=0")
                R.id.rlAppHelp -> openWebPage("https://files.provider.example/group1/help-center/app_工具箱.html?download=0")
                R.id.rlTaskHelp -> openWebPage("https://files.provider.example/group1/help-center/app_待办.html?download=0")
                R.id.rlBusinessHelp -> openWebPage("https://files.provider.example/group1/help-center/app_用能用户入驻规则.html?download=0")

                R.id.rlGonBusinessHelp -> openWebPage("https://files.provider.example/group1/help-center/app_供能用户入驻规则.html?download=0")
                R.id.rlDeviceBusinessHelp -> openWebPage("https://files.provider.example/group1/help-center/app_设备服务商入驻规则.html?download=0")
                R.id.rlAiBusinessHelp -> openWebPage("https://files.provider.example/group1/help-center/app_物联服务商入驻规则.html?download=0")
                R.id.rlServiceBusinessHelp ->openWebPage("https://files.provider.example/group1/help-center/app_运维服务商入驻规则.html?download=0")
            }
        }
    }

    /**
     * Opens "/webview/activity" with toolbar and progress enabled and passes path unchanged as
     * "loadUrl". MeAboutOursActivity.openWebPage builds the same bundle, so keep the keys
     * identical in both.
     */
    fun openWebPage(path: String) {
        val bundle = Bundle()
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        bundle.putString("loadUrl", path)
        ARouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
    }

}
