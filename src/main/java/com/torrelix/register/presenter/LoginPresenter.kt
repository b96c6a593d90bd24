/*
 * Drives the code-login screen: it requests an SMS code, logs in with it, binds a phone to an
 * existing account, and enables the login button while the phone field has text. Each request runs
 * the repository Observable on the io scheduler, delivers on the main thread, and applies the
 * activity's bindToLifecycle transformer. A BaseObserver then reports to the LoginView or shows a
 * toast.
 */
package com.torrelix.register.presenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.StringUtils
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.R
import com.torrelix.register.net.api.RegisterRepository
import com.torrelix.register.net.entity.ForgetEntity

class LoginPresenter : BasePresenter<RegisterContract.LoginView>() {
    /**
     * 获取验证码
     */
    fun sendCode(phoneNum: String, baseActivity: BaseActivity) {
        // observeOn comes before subscribe so the callbacks, which touch views and toasts, run on
        // the main thread while the network work stays on io.
        RegisterRepository.fetchVerificationCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(LoginCodeCallback())
    }

    /**
     * This is a nested, not inner, class, so it cannot reach the presenter's view. Its only effect
     * is a toast of the returned data; a null result or null data shows nothing.
     */
    class LoginCodeCallback : BaseObserver<ApiResponse>() {
        override fun onSuccess(response: ApiResponse?) {
            // The Observable emits ForgetEntity, which must be an ApiResponse subtype for this
            // observer to subscribe, so the cast narrows back to the emitted type.
            handleResult(response as ForgetEntity?)
        }

        fun handleResult(result: ForgetEntity?) {
            result?.apply {
                data?.let {
                    ToastUtils.show(it)
                }
            }
        }
    }

    /**
     * 验证码登录
     */
    fun login(phoneNum: String, code: String, type: String, baseActivity: BaseActivity) {
        RegisterRepository.phoneLogin(phoneNum, code, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(response: ApiResponse?) {
                        handleResult(response as UserInfo?)
                    }

                    fun handleResult(result: UserInfo?) {
                        result?.apply {
                            // Only non-null data reaches showUserInfo; a null response or null
                            // data ends the flow with no view call.
                            if (this.data != null) {
                                view.showUserInfo(data)
                            }
                        }
                    }
                })
    }

    /**
     *  微信绑定已有账号
     * @param openid 微信的唯一id
     * @param phoneNum 手机号
     * @param verification 验证码
     * @param entId 企业id
     */
    fun bindPhone(openid: String, phoneNum: String, verification: String, entId: String, baseActivity: BaseActivity) {
        RegisterRepository.bindPhone(openid, phoneNum, verification, entId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(result: ApiResponse?) {
                        result?.apply {
                            // Only code 200 reaches the view, and only with true. Any other code
                            // gives no callback from here, so the view never receives false from
                            // this method.
                            if (this.code == 200) {
                                view.showResult(true)
                            }
                        }
                    }
                })

    }

    class PhoneTextWatcher(private val phoneNum: EditText, private val loginBtn: Button) : TextWatcher {
        /**
         * Runs on every edit. The button keeps whatever state it had until the first edit, since
         * nothing sets it when the watcher is attached.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Reads the EditText through StringUtils rather than using the s argument.
            if (!TextUtils.isEmpty(StringUtils.getText(phoneNum))) {
                loginBtn.setBackgroundResource(R.drawable.shape_btn_on)
                loginBtn.isClickable = true
            } else {
                loginBtn.setBackgroundResource(R.drawable.shape_btn_off)
                loginBtn.isClickable = false
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    fun bindButtonState(phoneNum: EditText, loginBtn: Button) {
        // addTextChangedListener adds rather than replaces, so calling this twice on one field
        // attaches two watchers that both run on each edit.
        phoneNum.addTextChangedListener(PhoneTextWatcher(phoneNum, loginBtn))
    }
}
