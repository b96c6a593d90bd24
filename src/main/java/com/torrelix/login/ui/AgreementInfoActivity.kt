/*
 * Shows the privacy and service agreements in an embedded web fragment and records the user's
 * consent. Starting the presenter requests the agreement URLs, and showInfo receives them, saves
 * them and adds the first page. The two tab labels then swap the page and move the underline
 * between them. Agreeing sends the decrypted stored mobile to the presenter, and its success
 * callback sets jumpedToHome and routes home. Every onStop finishes the screen and, unless
 * jumpedToHome is set, reopens password login.
 */
package com.torrelix.login.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.View

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.lib_common.utils.UserSessionUtils
import com.torrelix.lib_common.utils.crypto.CryptoUtils
import com.torrelix.login.R
import com.torrelix.login.mvp.ProtocolContract
import com.torrelix.login.mvp.ProtocolPresenter
import kotlinx.android.synthetic.main.activity_agreement_info.*

/**
 * 协议信息获取
 */

class AgreementInfoActivity :BaseMvpActivity<ProtocolPresenter>(),View.OnClickListener, ProtocolContract.ProtocolView {

    // Holds the transaction used for the initial add; later tab switches open their own
    // transactions.
    private var transaction: FragmentTransaction? = null
    private var infoUrl: InfoUrl?=null
    private var jumpedToHome=false

    override fun createPresenter() = newPresenter()

    override fun getLayoutId(): Int = R.layout.activity_agreement_info

    fun newPresenter()= ProtocolPresenter()
    override fun initPresenter() {
        super.initPresenter()
        presenter.loadProtocolUrls(getCurrentActivity())
    }

    override fun onPostInit() {
        super.onPostInit()
        wtv_disagree.setOnClickListener(this)
        wtv_agree.setOnClickListener(this)
        tv_server_info.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }

    fun createWebFragment(url: String):Fragment{
        val bundle = Bundle()
        bundle.putString("loadUrl", url)
        bundle.putBoolean("isShowToolBar", false)
        bundle.putBoolean("isSoftware", true)
        // The bundle travels as route extras; navigation() returns an untyped object, which is
        // cast to a Fragment here.
        return ARouterHelper.getRouter().build("/webview/fragment").with(bundle).navigation() as Fragment
    }
    fun showAgreementFragment(url:String){
        val fragment=createWebFragment(url)
        transaction=supportFragmentManager.beginTransaction()
        // Add is used only for the first page; tab taps go through replaceAgreementFragment, so
        // later pages replace what is in fl_content instead of stacking on it.
        transaction?.add(R.id.fl_content,fragment)?.commit()
    }
    fun replaceAgreementFragment(url:String){
        val fragment=createWebFragment(url)
         supportFragmentManager.beginTransaction().replace(R.id.fl_content,fragment).commit()
    }
    override fun onClick(view: View?) {
        when (view?.id){
            R.id.wtv_disagree->{
                // Declining closes this screen; onStop then returns to password login.
                finish()
            }
            R.id.wtv_agree->presenter.agreePrivacyPolicy(this,CryptoUtils.decrypt(SpUtils.getString("mobile")))
            R.id.tv_server_info->{
                val serverConceal = infoUrl?.serverConceal
                replaceAgreementFragment(serverConceal!!)

                tv_server_info.setTextColor(ContextCompat.getColor(this, R.color.gray_333333))
                val underline = ContextCompat.getDrawable(this, R.mipmap.icon_agreem_down)
                // setCompoundDrawables draws the drawable using its own bounds, so without this 30
                // by 6 box the underline would not appear.
                underline?.setBounds(0, 0, 30, 6)
                tv_server_info.setCompoundDrawables(null, null, null, underline)

                tv_agreement.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
                tv_agreement.setCompoundDrawables(null, null, null, null)
            }
            R.id.tv_agreement->{
                val policyAgreementUrl = infoUrl?.policyAgreementUrl
                replaceAgreementFragment(policyAgreementUrl!!)

                tv_agreement.setTextColor(ContextCompat.getColor(this, R.color.gray_333333))
                tv_server_info.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
                val underline = ContextCompat.getDrawable(this, R.mipmap.icon_agreem_down)
                underline?.setBounds(0, 0, 30, 6)
                // Selecting the policy tab clears the service tab's underline and moves the same
                // mipmap drawable under tv_agreement.
                tv_server_info.setCompoundDrawables(null, null, null, null)
                tv_agreement.setCompoundDrawables(null, null, null, underline)
            }
        }
    }

    override fun <E> showInfo(info: E) {
        // Expects an InfoUrl; any other type fails this cast with a ClassCastException.
        infoUrl= info as InfoUrl
        val companyIntroductionUrl = infoUrl?.companyIntroductionUrl
        val policyAgreementUrl = infoUrl?.policyAgreementUrl
        // The three URLs are saved through UserSessionUtils before the service page is shown as
        // the default tab.
        UserSessionUtils.saveUrlConfig(companyIntroductionUrl,policyAgreementUrl,infoUrl?.serverConceal)
        showAgreementFragment(infoUrl?.serverConceal!!)
    }


    override fun showSuccess() {
        // The flag is set before navigating, so the onStop caused by leaving for home does not
        // reopen login.
        jumpedToHome=true
        SpUtils.putInt("go_type",0)
        ARouterHelper.getRouter().build("/home/home").navigation()
    }

    override fun onStop() {
        if (!jumpedToHome){
            ActivityUtils.startActivity(this,LoginActivity::class.java)
        }
        // finish runs on every stop, including when the app is only sent to the background, so
        // this screen never survives being hidden.
        finish()
        super.onStop()
    }
}
