/*
 * Offers to turn on fingerprint login after sign-in. Declining, a successful scan and too many
 * failed scans all call addSettingFingerPrint with the stored mobile value, and only a successful
 * scan also calls addFingerPrint. The decline and success paths then continue to the agreement
 * screen or home, depending on the stored isAgreePrivacyPolicy flag. Too many failures go to
 * LoginActivity instead.
 */
package com.torrelix.login.ui

import android.view.View

import com.torrelix.common.utils.ActivityUtils
import com.torrelix.common.utils.SpUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.view.CheckMessageDialog
import com.torrelix.lib_common.utils.ARouterHelper
import com.torrelix.lib_common.utils.UserSessionUtils
import com.torrelix.login.R
import com.solnevel.biometriclib.BiometricPromptManager
import kotlinx.android.synthetic.main.activity_open_finger_print.*

class OpenFingerActivity:BaseActivity(), View.OnClickListener{

    // Set once a path that leaves the screen has run; onStop then finishes the activity.
    private var closed = false

    // Setter used from the biometric callback object to mark the screen as closed.
    fun setClosed(closed:Boolean){
        this.closed=closed
    }
    override fun getLayoutId(): Int =R.layout.activity_open_finger_print
    override fun initPresenter() {
        super.initPresenter()
        btn_finger_login_open.setOnClickListener(this)
        btn_finger_login_close.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id){
            R.id.btn_finger_login_close -> {
                // The stored mobile value is passed as read, without decrypting it.
                UserSessionUtils.addSettingFingerPrint(SpUtils.getString("mobile"))
                closed=true
                //根据隐私协议状态跳转
                if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                    ActivityUtils.startActivity(getCurrentActivity(),AgreementInfoActivity::class.java)
                }else{
                    SpUtils.putInt("go_type",0)
                    ARouterHelper.getRouter().build("/home/home").navigation()
                }
            }
            R.id.btn_finger_login_open -> {
                val promptManager = BiometricPromptManager.from(this)
                // Without biometric support, a CheckMessageDialog is shown whose cancel action
                // only dismisses it, leaving the user on this screen.
                if (promptManager.isAvailable()) {
                    promptManager.authenticate(object : BiometricPromptManager.Callback{
                        // Cancel and error leave the screen open, so either button can be used
                        // again.
                        override fun onCancel() {
                        }

                        override fun onError() {
                        }

                        override fun onSuccess() {
                            UserSessionUtils.addSettingFingerPrint(SpUtils.getString("mobile"))
                            UserSessionUtils.addFingerPrint(SpUtils.getString("mobile"))
                            setClosed(true)
                            //根据隐私协议状态跳转
                            if (SpUtils.getBoolean("isAgreePrivacyPolicy")){
                                ActivityUtils.startActivity(getCurrentActivity(),AgreementInfoActivity::class.java)
                            }else{
                                SpUtils.putInt("go_type",0)
                                ARouterHelper.getRouter().build("/home/home").navigation()
                            }
                        }

                        override fun onFailedTooMany() {
                            UserSessionUtils.addSettingFingerPrint(SpUtils.getString("mobile"))
                            ToastUtils.showShort("指纹验证失败次数过多，请使用账号密码登录")
                            ActivityUtils.startActivity(getCurrentActivity(), LoginActivity::class.java)
                            // finish is called here directly, since closed stays false on this
                            // path.
                            finish()
                        }

                    })
                }else{
                    val dialog= CheckMessageDialog(getCurrentActivity(),false,false)
                    dialog.setOnSettingListener(DismissOnCancelListener(dialog))
                    dialog.setContentViewWithTitle("请先进行设置", "设备未开启指纹认证")
                    dialog.show()
                }
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // Stops before a choice is made keep the activity alive, so returning to the app shows the
        // prompt again.
        if (closed ) finish()
    }




}
