/*
 * Runs the registration and reset steps: request a code, check it through one of two endpoints,
 * then submit a password. Each call runs on io, delivers on the main thread and is bound to the
 * activity's lifecycle. The check and submit calls pass the VerifyEntity's Boolean data to the
 * VerifyView, while sending a code only toasts the returned message.
 */
package com.torrelix.register.presenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.net.api.RegisterRepository
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity

class RegisterPresenter : BasePresenter<RegisterContract.VerifyView>() {
    /**
     * 获取验证码
     */

    fun sendCode(phoneNum: String, baseActivity: BaseActivity) {
        RegisterRepository.fetchVerificationCode(phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(SendCodeCallback())
    }

    /**
     * 检查验证码
     */
    fun verifyCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        // Checks through "login/check/verificationCode", sending only phoneNumber and the code.
        RegisterRepository.checkVerificationCode(phoneNum, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(result: ApiResponse?) {
                        // The emitted VerifyEntity is an ApiResponse subtype, so the cast restores
                        // it; a null response leaves the view uncalled.
                        handleResult(result as VerifyEntity?)
                    }

                    fun handleResult(result: VerifyEntity?) {
                        result?.apply {
                            view.showResult(data)
                        }
                    }
                })
    }

    /**
     * 检验验证码
     */
    fun checkCode(phoneNum: String, code: String, baseActivity: BaseActivity) {
        // Checks through the v3 endpoint, which also sends the device fields and the fixed type
        // and application name built by the repository.
        RegisterRepository.checkPhoneVerification(phoneNum, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(result: ApiResponse?) {
                        handleResult(result as VerifyEntity?)
                    }

                    fun handleResult(result: VerifyEntity?) {
                        result?.apply {
                            view.showResult(data)
                        }
                    }
                })
    }

    /**
     * 重置密码
     */
    fun submitPassword(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        // Unlike the other requests in this class, its observer is constructed with baseActivity
        // and true.
        RegisterRepository.resetPassword(phoneNum, code, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity, true) {
                    override fun onSuccess(result: ApiResponse?) {
                        handleResult(result as VerifyEntity?)
                    }

                    fun handleResult(result: VerifyEntity?) {
                        result?.apply {
                            view.showResult(data)
                        }
                    }
                })
    }

    /**
     * This is nested rather than inner, so it has no access to view and only toasts non-null data.
     * It repeats LoginPresenter.LoginCodeCallback.
     */
    class SendCodeCallback : BaseObserver<ApiResponse>() {
        override fun onSuccess(result: ApiResponse?) {
            handleResult(result as ForgetEntity?)
        }

        fun handleResult(result: ForgetEntity?) {
            result?.apply {
                data?.let {
                    ToastUtils.show(it)
                }
            }
        }
    }
}
