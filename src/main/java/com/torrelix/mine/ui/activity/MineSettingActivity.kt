/*
 * Builds the settings screen, where each row's click is handled by one shared `when` that clears
 * the cache, opens the about, fingerprint and help screens, closes the screen or starts a password
 * change. A password change runs in three steps. The dialog's confirm button reaches `onAffirm`,
 * which sends the encrypted entry to the presenter. The presenter answers through `onVerified`,
 * which on success opens the change-password route. The `passwordDialog` field links those steps,
 * because both callbacks read the entered text from whichever dialog it currently holds. The
 * fingerprint row appears only when biometric hardware reports itself available.
 */
package com.torrelix.mine.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.EncryptUtils
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseMvpActivity
import com.torrelix.lib_common.ui.view.CheckPasswordDialog
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.mine.R
import com.torrelix.mine.presenter.PasswordContract
import com.torrelix.mine.presenter.PasswordPresenter
import com.torrelix.mine.util.CacheUtils
import com.solnevel.biometriclib.BiometricPromptManager
import org.simple.eventbus.EventBus

class MineSettingActivity : BaseMvpActivity<PasswordPresenter>(),CheckPasswordDialog.OnDialogListener,PasswordContract.PasswordView{
    private var  passwordDialog:CheckPasswordDialog?=null
    override fun createPresenter(): PasswordPresenter {
        return newPresenter()
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Every row gets its own instance of this listener, and all instances branch on the clicked
     * view's id.
     */
    private inner class SettingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.rlSettingClearCache -> {
                    CacheUtils.clearCache(this@MineSettingActivity)
                    // Posts the value 1 under the tag "webview_clear_cache", so subscribers
                    // registered for that tag can clear their own web content.
                    EventBus.getDefault().post(1, "webview_clear_cache")
                    ToastUtils.showToast("缓存清除")
                    // Measures the size again after clearing, so the label shows what is left
                    // rather than the old figure.
                    findViewById<TextView>(R.id.tvSettingCacheSize).text = CacheUtils.getTotalCacheSize(this@MineSettingActivity)
                }
                R.id.rlSettingOur ->
                        this@MineSettingActivity.startActivity(Intent(this@MineSettingActivity, MeAboutOursActivity::class.java))
                R.id.rlFingerPrint ->
                        this@MineSettingActivity.startActivity(Intent(this@MineSettingActivity, SafeSettingActivity::class.java))
                R.id.rlHelpInfo -> ActivityUtils.startActivity(getCurrentActivity(), HelpActivity::class.java)

                R.id.ivClose -> finish()
                R.id.rlUpdatePsw -> {
                    // Builds a new dialog on every tap and replaces the field, so later callbacks
                    // read only the newest dialog.
                    passwordDialog = CheckPasswordDialog(getCurrentActivity())
                    passwordDialog?.setListener(this@MineSettingActivity)
                    passwordDialog?.show()
                }
            }
        }
    }

    override fun onPostInit() {
        super.onPostInit()

        findViewById<RelativeLayout>(R.id.rlSettingClearCache).setOnClickListener(SettingClickListener())
        findViewById<RelativeLayout>(R.id.rlSettingOur).setOnClickListener(SettingClickListener())
        //设置指纹管理
        val fingerprintManager = BiometricPromptManager.from(this)
        // Hides or shows the row and its divider `vFingerPrint` together, so no stray divider is
        // left when the row is gone.
        if (fingerprintManager.isAvailable()) {
            findViewById<RelativeLayout>(R.id.rlFingerPrint).visibility = View.VISIBLE
            findViewById<View>(R.id.vFingerPrint).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlFingerPrint).visibility = View.GONE
            findViewById<View>(R.id.vFingerPrint).visibility = View.GONE
        }
        // The listener is attached even when the row is hidden, but a `GONE` view receives no
        // taps.
        findViewById<RelativeLayout>(R.id.rlFingerPrint).setOnClickListener(SettingClickListener())
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(SettingClickListener())
        findViewById<RelativeLayout>(R.id.rlHelpInfo).setOnClickListener(SettingClickListener())
        findViewById<RelativeLayout>(R.id.rlUpdatePsw).setOnClickListener(SettingClickListener())
    }

    override fun initPresenter() {
        super.initPresenter()
        // Fills in the cache size when the screen starts, and the clear-cache branch refreshes it
        // later.
        findViewById<TextView>(R.id.tvSettingCacheSize).text = CacheUtils.getTotalCacheSize(this)
    }

    override fun onCancle() {
        passwordDialog?.dismiss()
    }

    override fun onAffirm(text: String?) {
        // Ignores the `text` parameter and reads the field straight from the dialog. The entry is
        // encrypted before verification, and the result comes back asynchronously in `onVerified`.
        presenter.verifyPassword(getCurrentActivity(), EncryptUtils.encrypt(StringUtils.nullToEmpty(passwordDialog?.getEditText())))
    }
    override fun onVerified(verified: Boolean) {
        if(verified){
            passwordDialog?.dismiss()
            val bundle = Bundle()
            // Passes the entry as typed, not encrypted, under "oldPwd", so the change-password
            // screen receives the old password itself.
            bundle.putString("oldPwd", StringUtils.nullToEmpty(passwordDialog?.getEditText()))
            ARouterHelper.getRouter().build("/forget/changePassword").with(bundle).navigation()
        } else{
            // On failure the dialog stays open, so the user can type again and confirm.
            ToastUtils.showToast("原密码验证错误！")
        }
    }
    override fun shouldWrapTitleBar(): Boolean = false

    protected fun newPresenter(): PasswordPresenter {
        return PasswordPresenter()
    }
}
