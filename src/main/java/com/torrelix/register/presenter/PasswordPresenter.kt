/*
 * Sends a password for registration or for a change and passes the Boolean data of the returned
 * VerifyEntity to the VerifyView. It also enables a button while a text field has content. Both
 * requests run on io, deliver on the main thread, and are bound to the given activity through
 * bindToLifecycle.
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
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.register.R
import com.torrelix.register.net.api.RegisterRepository
import com.torrelix.register.net.entity.VerifyEntity

class PasswordPresenter : BasePresenter<RegisterContract.VerifyView>() {
    /**
     * 注册密码
     * @param pwd 密码
     */
    fun registerAccount(pwd: String, phoneNum: String, code: String, baseActivity: BaseActivity) {
        // Registration uses the same repository call and endpoint as
        // RegisterPresenter.submitPassword, sending phone number, code and password.
        RegisterRepository.resetPassword(phoneNum, code, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(response: ApiResponse?) {
                        handleResult(response as VerifyEntity?)
                    }

                    fun handleResult(result: VerifyEntity?) {
                        result?.apply {
                            // data is passed straight through as the result; a null response skips
                            // the view call.
                            view.showResult(data)
                        }
                    }
                })
    }


    /**
     * 修改密码
     * @param newPwd 新密码
     * @param oldPwd 旧密码
     */
    fun changePassword(newPwd: String, oldPwd: String, baseActivity: BaseActivity) {
        // The repository takes the old password first, so the arguments are reordered here.
        // Swapping them would send each password under the other's key.
        RegisterRepository.changePassword(oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(baseActivity.bindToLifecycle())
                .subscribe(object : BaseObserver<ApiResponse>() {
                    override fun onSuccess(response: ApiResponse?) {
                        handleResult(response as VerifyEntity?)
                    }

                    fun handleResult(result: VerifyEntity?) {
                        result?.apply {
                            view.showResult(data)
                        }
                    }
                })
    }

    /**
     * This has the same logic as PhoneTextWatcher: a non-empty field gives the on background and a
     * clickable button, and an empty field gives the off background and blocks clicks.
     */
    class PasswordTextWatcher(private val phoneNum: EditText, private val loginBtn: Button) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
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
        // Each call adds another watcher, and the button's state is not set until the field first
        // changes.
        phoneNum.addTextChangedListener(PasswordTextWatcher(phoneNum, loginBtn))
    }
}
