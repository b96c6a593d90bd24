/*
 * Fetches the invitation url through MineRepository and hands the response's data to
 * InvitationView.showResult. Failures get only BaseObserver's own handling.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.utils.switchSchedulers
import com.torrelix.mine.net.api.MineRepository
import com.torrelix.mine.net.entity.InvitationBean
import com.torrelix.mine.presenter.InvitationContract.InvitationView

class InvitationPresenter : BasePresenter<InvitationView>() {

    fun loadInvitationUrl(activity: BaseActivity) {
        MineRepository.getInstance().invitationUrl
                .switchSchedulers(activity)
                .subscribe(object : BaseObserver<ApiResponse>(activity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        showResult(bean as InvitationBean)
                    }

                    private fun showResult(bean: InvitationBean?) {
                        with(view) {
                            // Inside with(view) the lambda receiver is the nearest implicit
                            // receiver. So this call resolves to the view's showResult rather than
                            // recursing into this private method.
                            showResult(bean?.let { bean.data })
                        }
                    }
                })
    }
}
