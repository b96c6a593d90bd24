/*
 * Shows an about screen whose version text and link targets come from a version request.
 * initListeners asks VersionPresenter to check the version, and the presenter calls back
 * showResult with an InfoUrl. showResult stores that InfoUrl and fills the two version text views.
 * The click listener reads the stored InfoUrl for the three link rows. Back and the update row do
 * not depend on it. Link rows open pages through openWebPage on the "/webview/activity" route.
 */
package com.torrelix.mine.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.mine.R
import com.torrelix.mine.presenter.VersionContract
import com.torrelix.mine.presenter.VersionPresenter
import com.torrelix.update.UpdateChecker

class MeAboutOursActivity : BaseMvpActivity<VersionPresenter>(), VersionContract.VersionView {

    /**
     * Null until showResult runs. It is the only source of link URLs for the click listener.
     */
    private var infoUrl: InfoUrl? = null

    override fun createPresenter(): VersionPresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_ours
    }

    /**
     * Five views are wired after super.onPostInit(). Each id must exist in activity_about_ours, or
     * the setOnClickListener call on the null view throws.
     */
    override fun onPostInit() {
        super.onPostInit()
        findViewById<ImageView>(R.id.ivAboutBack).setOnClickListener(AboutClickListener())
        findViewById<RelativeLayout>(R.id.rlAboutCoIns).setOnClickListener(AboutClickListener())
        findViewById<RelativeLayout>(R.id.rlAboutPolicy).setOnClickListener(AboutClickListener())
        findViewById<RelativeLayout>(R.id.rlPolicyAgreement).setOnClickListener(AboutClickListener())
        findViewById<RelativeLayout>(R.id.rlUpdateVersion).setOnClickListener(AboutClickListener())
    }

    /**
     * The version request starts here.
     */
    override fun initListeners() {
        super.initListeners()
        presenter.checkVersion(this)
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

    protected fun newPresenter(): VersionPresenter {
        return VersionPresenter()
    }

    /**
     * The generic result is cast to InfoUrl. A null arg or an object of another type throws here.
     * appVersion is forced non-null with !!, so a result without a version throws before
     * showVersion fills tvAboutEditionName and tvAboutEdition.
     */
    override fun <E> showResult(arg: E?) {
        // infoUrl is assigned before the version text is filled, so the link rows are usable even
        // if showVersion fails afterwards.
        infoUrl = arg as InfoUrl
        val tvAboutEditionName: TextView = findViewById(R.id.tvAboutEditionName)
        val tvAboutEdition: TextView = findViewById(R.id.tvAboutEdition)
        presenter.showVersion(tvAboutEditionName, tvAboutEdition, infoUrl?.appVersion!!)
    }

    private inner class AboutClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ivAboutBack -> this@MeAboutOursActivity.finish()
                // Each link row opens its URL once showResult has stored infoUrl with that URL
                // set; until then a tap does nothing.
                R.id.rlAboutCoIns -> infoUrl?.companyIntroductionUrl?.let { openWebPage(it) }
                R.id.rlAboutPolicy -> infoUrl?.policyAgreementUrl?.let { openWebPage(it) }
                R.id.rlPolicyAgreement -> infoUrl?.serverConceal?.let { openWebPage(it) }
                // Starts an UpdateChecker request with the current activity. It runs whether or
                // not infoUrl has arrived.
                R.id.rlUpdateVersion -> {
                    UpdateChecker.newRequest(this@MeAboutOursActivity.getCurrentActivity())
                        .setTestMode(true)
                        .execute()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Same route and keys as HelpActivity.openWebPage. The order of the puts has no effect.
     */
    private fun openWebPage(path: String) {
        val bundle = Bundle()
        bundle.putString("loadUrl", path)
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        ARouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
    }

}
