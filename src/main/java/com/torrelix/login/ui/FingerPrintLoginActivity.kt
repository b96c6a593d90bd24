/*
 * Login screen that signs in with a fingerprint instead of a typed password. initPresenter draws
 * the animated background and shows the stored avatar and a masked phone number. It also loads the
 * agreement URLs when none are stored and prompts for a fingerprint at once. A successful scan
 * passes the stored fingerprint credentials to the password-login presenter. Its callbacks either
 * save the user and continue to the agreement screen or home, or fall back to LoginActivity.
 */
package com.torrelix.login.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.imgmanager.core.loader.ImageLoader
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.ui.view.customView.CircleImageView
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.lib_common.utils.UserSessionUtils
import com.torrelix.lib_common.utils.StatusBarUtils
import com.torrelix.lib_common.utils.crypto.CryptoUtils
import com.torrelix.login.R
import com.torrelix.login.mvp.PasswordLoginContract
import com.torrelix.login.mvp.PasswordLoginPresenter
import com.solnevel.biometriclib.BiometricPromptManager
import kotlinx.android.synthetic.main.activity_finger_print_login.*

/**
 * 通过指纹登录
 */

class FingerPrintLoginActivity :BaseMvpActivity<PasswordLoginPresenter>(),View.OnClickListener,PasswordLoginContract.PasswordLoginView {

    private var biometricManager: BiometricPromptManager? = null
    // Set once the user info arrives; onStop then finishes this screen, while stops before that
    // leave it in place.
    private var loginSuccess: Boolean = false

    override fun createPresenter() = newPresenter()

    override fun getLayoutId(): Int = R.layout.activity_finger_print_login

    fun newPresenter()= PasswordLoginPresenter()

    override fun initPresenter() {
        super.initPresenter()
        //加入背景动画
        ll_all_finger_print.background = LoginMoveDrawable(this)
        val finger_print_head_img = SpUtils.getString("head_image_url")
        val iv_me_img =findViewById<CircleImageView>(R.id.iv_me_img)
        ImageLoader.load(this,R.drawable.icon_me_head,finger_print_head_img,iv_me_img)
        val mobile= CryptoUtils.decrypt(SpUtils.getString("mobile"))
        // Only an 11-character number is masked: 12345678901 keeps its first three and last four
        // characters and shows as 123****8901; anything else, including a null decrypt result,
        // leaves the text empty.
        if (mobile != null && mobile.length==11){
            tv_photo_num.text= mobile.substring(0,3)+"****"+mobile.substring(7)
        }else{
            tv_photo_num.text=""
        }
        //加载协议地址
        if (StringUtils.isEmpty(SpUtils.getString("policyAgreementUrl"))){
            // The request runs only while no policy URL is stored, as on the login screen and the
            // splash.
            presenter.loadAgreementUrls(this)
        }
        //初始化指纹验证并立即验证
        biometricManager= BiometricPromptManager.from(this)
        // The prompt starts right away; btn_finger_login calls the same method to retry after a
        // cancel or error.
        authenticateFingerprint()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the animated drawable from the layout once the window is detached.
        ll_all_finger_print.background=null
    }
    override fun onPostInit() {
        btn_finger_login.setOnClickListener(this)
        tv_goto_login.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_server_info.setOnClickListener(this)
    }

    override fun initStatusBar() {
        StatusBarUtils.setStatusBarColor(this,ContextCompat.getColor(this,R.color.transparent))
        super.initStatusBar()
    }
    //指纹验证，成功后登录
    fun authenticateFingerprint(){
        // When the manager reports no biometric support, nothing is prompted and the screen waits
        // for another action.
        if (biometricManager?.isAvailable()!!) {
            biometricManager?.authenticate(object : BiometricPromptManager.Callback {
                // The username is decrypted, but the password string is passed exactly as stored,
                // together with the stored login type.
                override fun onSuccess() {
                    //验证成功，登录
                    presenter.login(CryptoUtils.decrypt(SpUtils.getString("finger_print_username")),
                            SpUtils.getString("finger_print_psw"), SpUtils.getInt("finger_print_type"),getCurrentActivity())
                }
                // Cancel and error leave the screen open; the user can retry with the fingerprint
                // button or switch to password login.
                override fun onCancel() {
                }

                override fun onError() {
                }
                //多次验证失败
                override fun onFailedTooMany() {
                    ToastUtils.showShort("指纹验证失败次数过多，请使用账号密码登录")
                    //跳转到密码登录界面
                    ActivityUtils.startActivity(getCurrentActivity(),LoginActivity::class.java)
                    finish()
                }
            })
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_goto_login ->{
                ActivityUtils.startActivity(this,LoginActivity::class.java)
                finish()
            }
            R.id.btn_finger_login ->{
                authenticateFingerprint()
            }
            R.id.tv_server_info -> { openWebPage(SpUtils.getString("policyAgreementUrl")) }
            R.id.tv_agreement -> {  openWebPage(SpUtils.getString("serverConceal"))}
        }
    }
    fun openWebPage(url: String?){
        val bundle = Bundle()
        bundle.putString("loadUrl", url)
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress", true)
        ARouterHelper.getRouter().build("/webview/activity").with(bundle).navigation()
    }

    /**
     * 用户信息
     */
    override fun <E> showUserInfo(userInfo: E) {
        // Expects a UserInfo; the user is saved and loginSuccess is set before navigation, so the
        // following onStop finishes this screen.
        val user=userInfo as UserInfo
        UserSessionUtils.saveUserInfo(user)
        loginSuccess=true
        // When isAgreePrivacyPolicy is true the agreement screen comes next; otherwise go_type is
        // set to 0 and home opens directly.
        if (user.isAgreePrivacyPolicy){
            ActivityUtils.startActivity(this,AgreementInfoActivity::class.java)
        }else{
            //存储跳转类型
            SpUtils.putInt("go_type",0)
            ARouterHelper.getRouter().build("/home/home").navigation()
        }

    }
    //登录失败
    override fun onLoginFailed() {
        // Any failed login falls back to password login and closes this screen.
        ActivityUtils.startActivity(getCurrentActivity(),LoginActivity::class.java)
        finish()
    }

    override fun onStop() {
        super.onStop()
        if (loginSuccess){
            finish()
        }
    }
}
