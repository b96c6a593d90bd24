/*
 * Drives a switch that turns fingerprint login on or off for the phone number stored under
 * "mobile". The switch starts from `UserSessionUtils.hasFingerPrint` for that number. Switching it
 * on starts biometric authentication. Success stores the fingerprint flag, while cancel, error or
 * too many failures turn the switch back off. Switching it off while the flag is stored asks for
 * confirmation first. If the device cannot authenticate, a notice dialog appears and a handler
 * message turns the switch off again.
 */
package com.torrelix.mine.ui.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CheckInfoDialog
import com.torrelix.lib_common.ui.view.CheckMessageDialog
import com.torrelix.lib_common.ui.view.SwitchButton
import com.torrelix.lib_common.utils.UserSessionUtils
import com.torrelix.mine.R
import com.solnevel.biometriclib.BiometricPromptManager

/**
 *  安全管理
 */
class SafeSettingActivity : BaseActivity(), View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private var fingerprintManager: BiometricPromptManager? = null

    /**
     * Sent by enableFingerPrint when fingerprint hardware is unavailable.
     */
    val messageWhat = 1

    // Turns the switch back off once messageWhat is received
    private val mHandler: Handler by lazy {
        // `Handler()` without arguments binds to the looper of the thread that first touches
        // `mHandler`, and that thread is the UI thread calling `enableFingerPrint`.
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                if (msg != null && msg.what == messageWhat) {
                    findViewById<SwitchButton>(R.id.sbSetting).setChecked(false)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.safe_setting

    override fun initPresenter() {
        super.initPresenter()
        // The switch starts out matching the stored flag for the current number, not any earlier
        // position of the switch.
        findViewById<SwitchButton>(R.id.sbSetting).setChecked(UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile")))
    }

    override fun onPostInit() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<SwitchButton>(R.id.sbSetting).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // Only two cases act: checked with no stored flag starts enrollment, and unchecked with a
        // stored flag asks for confirmation. Checked with a flag already stored, or unchecked with
        // none, does nothing.
        if (isChecked && !UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile"))) {
            enableFingerPrint()
        } else {
            if (UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile")) && !isChecked) {
                val closeFingerPrintDialog = CheckInfoDialog(this)
                closeFingerPrintDialog.setContentViewWithTitle("确认关闭指纹登录？","确认关闭")
                closeFingerPrintDialog.setOnSettingListener(object : CheckInfoDialog.OnSettingListener {
                    override fun onCancel() {
                        // Cancelling keeps the stored flag, so the switch goes back on to match
                        // it.
                        findViewById<SwitchButton>(R.id.sbSetting).setChecked(true)
                        closeFingerPrintDialog.dismiss()
                    }

                    override fun onSure() {
                        // Confirming removes the flag and leaves the switch off, which now matches
                        // storage.
                        UserSessionUtils.removeFingerPrint(SpUtils.getString("mobile"))
                        closeFingerPrintDialog.dismiss()
                    }

                })
                closeFingerPrintDialog.show()
            }
        }
    }

    fun enableFingerPrint() {
        // A manager is fetched on every attempt, so availability is checked again each time the
        // switch is turned on.
        fingerprintManager = BiometricPromptManager.from(this)
        if (fingerprintManager?.isAvailable()!!) {
            fingerprintManager?.authenticate(object : BiometricPromptManager.Callback {
                override fun onFailedTooMany() {
                    ToastUtils.showToast("指纹验证失败次数过多，稍后重试！")
                    findViewById<SwitchButton>(R.id.sbSetting).setChecked(false)
                }

                override fun onSuccess() {
                    ToastUtils.showToast("指纹登录已开启")
                    findViewById<SwitchButton>(R.id.sbSetting).setChecked(true)
                    // The flag is written only after authentication succeeds, so a failed attempt
                    // never enables fingerprint login.
                    UserSessionUtils.addFingerPrint(SpUtils.getString("mobile"))
                }

                override fun onCancel() {
                    findViewById<SwitchButton>(R.id.sbSetting).setChecked(false)
                }

                override fun onError() {
                    findViewById<SwitchButton>(R.id.sbSetting).setChecked(false)
                }
            })
        } else {
            val dialog = CheckMessageDialog(getCurrentActivity(), false, false)
            dialog.setOnSettingListener(SafeSettingCancelListener(dialog))
            dialog.setContentViewWithTitle("请先进行设置","设备未开启指纹认证")
            dialog.show()
            // Queued on the looper instead of called directly, so the switch is reset after the
            // current change callback returns.
            mHandler.sendEmptyMessage(messageWhat)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> onBackPressed()
            R.id.sbSetting -> enableFingerPrint()
        }
    }

    override fun shouldWrapTitleBar(): Boolean = false
}
