/*
 * Fills version labels and fetches agreement info for a version screen. showVersion works
 * synchronously on the TextViews it is given, comparing the installed version name with a version
 * string from the caller. checkVersion requests AgreementManager's info url and passes the result
 * to VersionView.showResult. The two methods share no state.
 */
package com.torrelix.mine.presenter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.base.utils.AppContextHolder
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.api.AgreementManager
import com.torrelix.lib_common.ui.eneity.InfoUrl
import com.torrelix.lib_common.utils.switchSchedulers
import com.torrelix.mine.R
import com.torrelix.mine.presenter.VersionContract.VersionView
import com.torrelix.mine.util.VersionUtils

class VersionPresenter: BasePresenter<VersionView>() {

    fun showVersion(vTxt:TextView,txt:TextView,netV:String){
        vTxt.setText("版本介绍 v${VersionUtils.getVersionName()}")
        // A negative compareVersion result shows the new-version text in blue. Zero or a positive
        // result shows the already-latest text in gray.
        if (VersionUtils.compareVersion(VersionUtils.getVersionName(), netV) < 0) {
            txt.setText("有新版发布")
            txt.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.blue_0780ED))
        } else {
            txt.setText("已是最新版本")
            txt.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.gray_999999))
        }
    }

    fun checkVersion(baseActivity: BaseActivity) {
        AgreementManager.getInstance().fetchAgreementUrl()
                .switchSchedulers(baseActivity)
                .subscribe(object: BaseObserver<ApiResponse>(baseActivity,true){

                    override fun onSuccess(e: ApiResponse) {
                        showResult(e as InfoUrl)
                    }

                    private fun showResult(url:InfoUrl?){
                        // The response's data field is cast to a nullable InfoUrl before reaching
                        // the view, so a null response or null data gives the view null.
                        view.showResult(url?.let {it.data as InfoUrl? })
                    }

                })
    }
}
