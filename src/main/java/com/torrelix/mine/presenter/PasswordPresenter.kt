/*
 * Sends an entered password, together with the activity, to checkPassword, and reports the boolean
 * outcome to PasswordView.onVerified.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.utils.switchSchedulers
import com.torrelix.mine.net.api.MineRepository
import com.torrelix.mine.net.entity.VerifyEntity
import com.torrelix.mine.presenter.PasswordContract.PasswordView

class PasswordPresenter : BasePresenter<PasswordView>() {

    fun verifyPassword(baseActivity: BaseActivity, pwd: String) {
        MineRepository.getInstance().checkPassword(pwd, baseActivity)
                .switchSchedulers(baseActivity)
                .subscribe(object : BaseObserver<ApiResponse>(baseActivity, true) {

                    override fun onSuccess(e: ApiResponse) {
                        showResult(e as VerifyEntity)
                    }

                    private fun showResult(entity: VerifyEntity?) {
                        // with(view) makes onVerified resolve to the view. A null entity sends no
                        // callback, and failures are left to BaseObserver, so the view hears back
                        // only on a successful response.
                        with(view) {
                            entity?.let {
                                onVerified(it.data)
                            }
                        }
                    }
                })
    }
}
