/*
 * Runs the launch flow. It closes a duplicate launcher instance, stores a device id, flags VIEW
 * intents, fetches policy links when none are stored, and shows the agreement dialog until it has
 * been accepted once. After acceptance it requests camera and storage permissions, and whatever
 * the outcome, routeByFirstOpen reads stored flags and posts a message that mHandler turns into
 * the guide, login or home screen. Opening home starts an auto-login through the presenter, and
 * its failure callback falls back to the login screen.
 */
package ent.nrg.mgmt.plat.fanneng.com

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.utils.StatusBarUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.guide.GuideActivity
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.lib_common.utils.DeviceInfo
import com.torrelix.lib_common.utils.UserSessionUtils
import com.torrelix.lib_common.utils.crypto.CryptoUtils
import com.torrelix.login.ui.FingerPrintLoginActivity
import com.torrelix.login.ui.LoginActivity
import com.solnevel.biometriclib.BiometricPromptManager
import com.tbruyelle.rxpermissions2.RxPermissions
import ent.nrg.mgmt.plat.fanneng.com.presenter.LoginContract
import ent.nrg.mgmt.plat.fanneng.com.presenter.LoginPresenter

/**
 * 闪屏页Activity
 */
class SplashActivity : BaseMvpActivity<LoginPresenter>(), LoginContract.LoginView {

    /**
     * Becomes true only for an ACTION_VIEW intent and is passed on to HomeActivity as
     * isFromScheme.
     */
    private var fromScheme = false

    /**
     * 根据消息跳转到对应页面
     */
    private val mHandler by lazy {
        // Created lazily on first use and bound to that thread's looper. Messages 1, 2 and 3 pick
        // the screen, other values are ignored, and a null message throws.
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                when (msg!!.what) {
                    1 -> openGuide()         //打开引导页
                    2 -> openLogin()        //打开登录页
                    3 -> openHome()        //打开首页
                    else -> {
                    }
                }
            }
        }
    }

    override fun createPresenter(): LoginPresenter {
        return newPresenter()
    }

    /**
     * Supplies the presenter.
     */
    protected open fun newPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * Auto-login started in openHome reports failure here, which sends the user into the login
     * flow.
     */
    override fun onAutoLoginFailed() {
        openLogin()
    }
    //进入首页
    private fun openHome() {
        var phone = ""
        // Uses the decrypted loginName, or the decrypted mobile when that is empty. A decrypt
        // exception is swallowed and the login calls below still run.
        try {
            if (StringUtils.isEmpty(CryptoUtils.decrypt(SpUtils.getString("loginName")))) {
                phone = CryptoUtils.decrypt(SpUtils.getString("mobile"))
            } else {
                phone = CryptoUtils.decrypt(SpUtils.getString("loginName"))
            }
        } catch (e: Exception) {
        }
        // clearAutoLogin runs before autoLogin with the same phone, and HomeActivity is started
        // without waiting for the login result.
        presenter.clearAutoLogin(phone, currentActivity)
        presenter.autoLogin(
            phone,
            currentActivity
        )
        // Setting go_type to 0 keeps later launches out of the routeByFirstOpen branches that test
        // for -1.
        SpUtils.putInt("go_type", 0)
        val bundle = Bundle()
        bundle.putBoolean("isFromScheme",fromScheme)
        ActivityUtils.startActivity(this,HomeActivity::class.java,bundle)
    }


    /**
     * 去登录
     *
     * 跳转到指纹登录页或登录页
     */

    private fun openLogin() {
        val biometricPromptManager= BiometricPromptManager.from(this)
        // Fingerprint login is chosen only when the device offers biometric prompts and a
        // fingerprint is registered for the stored mobile. Otherwise LoginActivity opens.
        if (biometricPromptManager.isAvailable() && UserSessionUtils.hasFingerPrint(
                SpUtils.getString("mobile"))){//是否有指纹或者面容识别
            startActivity(Intent(this,FingerPrintLoginActivity::class.java))
        }else{
            startActivity(Intent(this,LoginActivity::class.java))
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ends this instance when it is not the task root but was launched through MAIN plus
        // LAUNCHER, for example by tapping the icon while the app already has a task. The
        // isFinishing check then skips all setup.
        finishIfRelaunched()
        if (isFinishing) return
        SpUtils.put("login_id", DeviceInfo.getUuid())
        setupStatusBar()
        handleIntentScheme()
        // The dialog links read the stored URLs, so they are fetched only while policyAgreementUrl
        // is empty.
        if (StringUtils.isEmpty(SpUtils.getString("policyAgreementUrl"))) {
            //获取服务条款和法律政策URL
            presenter.loadPolicyUrls(this)
        }
        if (SpUtils.getBoolean("dialogAndAgreed")) {
            //已同意协议，获取权限
            requestStartupPermissions()
        } else {
            val dialog = AgreementDialog(this)
            dialog.setAgreementListener(object : AgreementDialog.AgreementListener {
                override fun onAgreeResult(agreed: Boolean) {
                    if (agreed) {
                        dialog.dismiss()
                        // Storing the agreement makes onCreate skip the dialog on later launches.
                        SpUtils.putBoolean("dialogAndAgreed", true)
                        requestStartupPermissions()
                    } else {
                        dialog.dismiss()
                        // Declining ends the whole process, not just this activity.
                        System.exit(0)
                    }
                }

                override fun onLinkSelected(serverConceal: Boolean, policy: Boolean) {
                    // When both flags are set, only the serverConceal page opens.
                    if (serverConceal) {
                        openWebPage(
                            SpUtils.getString("serverConceal")
                        )
                    } else if (policy) {
                        openWebPage(
                            SpUtils.getString("policyAgreementUrl")
                        )
                    }
                }
            })
            dialog.show()
        }


    }

    private fun handleIntentScheme() {
        val intent = intent
        if (intent != null) {
            val action = intent.action
            var schemeUri: Uri? = null
            // Any VIEW action marks fromScheme, with or without a data Uri.
            if (Intent.ACTION_VIEW == action) {
                schemeUri = intent.data
                fromScheme = true
            }
            if (schemeUri == null) {
                return
            }
        }
    }

    fun finishIfRelaunched() {
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                }
            }
        }
    }

    private fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this)
    }


    /**
     * 通过保存的go_type判断跳转的页面
     */
    private fun routeByFirstOpen() {
        val goType = SpUtils.getInt("go_type")
        val isFirstOpen = SpUtils.getBoolean("is_first_open")
        // For example, is_first_open true, go_type 0, and page_url and finger_print_psw both
        // stored routes to home. is_first_open false with go_type -1 routes to the guide.
        // Zero-delay messages make the switch on a later looper pass.
        if (!isFirstOpen && goType == -1) {
            //去引导页
            mHandler.sendEmptyMessageDelayed(1, 0)
        } else if ((isFirstOpen && goType == -1) ||
            (StringUtils.isEmpty(SpUtils.getString("page_url"))) ||
            (StringUtils.isEmpty(SpUtils.getString("finger_print_psw")))
        ) {
            //去登录页
            mHandler.sendEmptyMessageDelayed(2, 0)
        } else {
            //直接跳转首页
            mHandler.sendEmptyMessageDelayed(3, 0)
        }
    }

    private fun requestStartupPermissions() {
        try {
            // Routing continues the same way whether the permissions are granted or not. An
            // exception while requesting also falls through to routing.
            RxPermissions(this).request(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
                .subscribe { granted ->
                    if (granted) {
                        routeByFirstOpen()
                    } else {
                        routeByFirstOpen()
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
            routeByFirstOpen()
        }

    }

    override fun onDestroy(){
        super.onDestroy()
        // Dropping queued messages stops a pending route from opening a screen after this activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop(){
        super.onStop()
    }

    fun openWebPage(loadUrl: String?) {
        val bundle = Bundle()
        bundle.putString("loadUrl", loadUrl)
        bundle.putBoolean("isShowToolBar", true)
        bundle.putBoolean("isShowProgress",true)
        // Navigates through ARouter to the /webview/activity route, with the URL and the toolbar
        // and progress flags in the bundle.
        ARouterHelper.getInstance().build("/webview/activity").with(bundle).navigation()
    }

    private fun openGuide() {
        startActivity(Intent(this@SplashActivity,GuideActivity::class.java))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun shouldWrapTitleBar(): Boolean {
        return false
    }

}
