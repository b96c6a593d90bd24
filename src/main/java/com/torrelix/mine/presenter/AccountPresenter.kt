/*
 * Runs the profile screen's account actions: logging the device out, sending an event key through
 * SavePointManager, loading evaluate entries, uploading an avatar image and sending a user update.
 * Each method starts one repository request and subscribes with a BaseObserver built from the
 * given activity. Results reach the screen only through the ProfileView callbacks on the view
 * inherited from BasePresenter. Uploading and updating are separate calls: uploadAvatar reports
 * the uploaded url, while updateUserInfo takes a url string from its caller. No state is kept
 * between calls.
 */
package com.torrelix.mine.presenter

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.torrelix.common.mvp.BasePresenter
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.BaseObserver
import com.torrelix.common.utils.ToastUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.api.SavePointManager
import com.torrelix.lib_common.ui.eneity.BaseListResponseInfo
import com.torrelix.lib_common.utils.switchSchedulers
import com.torrelix.mine.net.api.MineRepository
import com.torrelix.lib_common.ui.eneity.UserInfo.UrlList as Evaluate
import com.torrelix.mine.net.entity.UploadImage
import com.torrelix.mine.presenter.ProfileContract.ProfileView
import java.io.File

class AccountPresenter : BasePresenter<ProfileView>() {

     /**
      * Subscribes on the io scheduler and observes on the main thread, so onLogoutSuccess and the
      * toasts run on the UI thread. Both failure paths show the same logout-failed toast and then
      * call onComplete themselves instead of the base handlers.
      */
     fun logout(activity: BaseActivity) {
         MineRepository.getInstance().logoutDevice(1)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(object : BaseObserver<ApiResponse>(activity, false,false,false) {

                     override fun onSuccess(bean: ApiResponse) {
                         view.onLogoutSuccess()
                     }

                     override fun onError(e: Throwable) {
                         ToastUtils.show("退出登录失败，稍后重试！")
                         onComplete()
                     }

                     override fun onFailure(bean: ApiResponse) {
                         ToastUtils.show("退出登录失败，稍后重试！")
                         onComplete()
                     }
                 })
    }

     /**
      * There is no observeOn, so the observer's callbacks stay off the main thread. onSuccess
      * touches no view, so nothing here needs the UI thread.
      */
     fun saveEvent(key: String, activity: BaseActivity) {
        SavePointManager.getInstance().saveEvent(key)
                .subscribeOn(Schedulers.io())
                .subscribe(object : BaseObserver<ApiResponse>(activity, false,false,false) {

                    override fun onSuccess(bean: ApiResponse) {
                        // the result is not used
                    }
                })
    }

    fun loadEvaluates(activity: BaseActivity){
        MineRepository.getInstance().getAssessList()
                .switchSchedulers(activity)
                .subscribe(object : BaseObserver<ApiResponse>(activity,true){

                    override fun onSuccess(e: ApiResponse) {
                        // The cast assumes the repository emits a BaseListResponseInfo of
                        // Evaluate. Any other response type throws ClassCastException here.
                        handleSuccess(e as BaseListResponseInfo<Evaluate>)
                    }
                    private fun handleSuccess(info: BaseListResponseInfo<Evaluate>?){
                        // takeIf keeps the list only when it has at least one entry, and apply
                        // returns that same list, so the elvis toast runs only when data is null
                        // or empty. Example: an empty list makes takeIf give null and the
                        // maintenance toast shows. A list of three entries with none keyed OWNER
                        // or OWNER_LIST shows neither a toast nor a url.
                        info?.data?.takeIf { it.size > 0 }
                                ?.apply {
                                    this.forEach { e ->
                                         e.uniqueKey?.let {
                                             // Every entry keyed OWNER_LIST or OWNER triggers
                                             // showUrl, so two matching entries call it twice.
                                             // Entries with a null uniqueKey are skipped by the
                                             // let.
                                             when(it){
                                                 "OWNER_LIST","OWNER"->{
                                                     view.showUrl(e.url)
                                                 }
                                             }
                                        }
                                    }
                                }?: ToastUtils.show("该功能维护中，请联系相关人员！")

                    }
                })
    }

     /**
      * The view hears back on success, failure and error alike. It gets a url, or null when the
      * request fails, errors, or returns no data.
      */
     fun uploadAvatar(activity: BaseActivity,file: File) {
        MineRepository.getInstance().uploadImage(file)
                .switchSchedulers(activity)
                .subscribe(object : BaseObserver<ApiResponse>(activity, true) {

                    override fun onSuccess(bean: ApiResponse) {
                        handleSuccess(bean as UploadImage)
                    }

                    override fun onFailure(bean: ApiResponse) {
                        handleFailure(bean as UploadImage)
                    }

                    private fun handleSuccess(image: UploadImage?) {
                        // Yields null when the response or its data is null, and that null is
                        // still passed on.
                        val result = image?.data?.let {it.url}
                        view.showUploadedUrl(result)
                    }

                    // Base failure handling runs first, then null is reported so the view can
                    // treat the upload as finished.
                    private fun handleFailure(image: UploadImage) {
                        super.onFailure(image)
                        view.showUploadedUrl(null)

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.showUploadedUrl(null)
                    }
                })
    }

    /**
     * Sends the given image url through updateUser. Only success is overridden and its result is
     * ignored, so failures get BaseObserver's default handling.
     */
    fun updateUserInfo(activity: BaseActivity, imageUrl: String) {
        MineRepository.getInstance().updateUser(imageUrl)
            .switchSchedulers(activity)
            .subscribe(object : BaseObserver<ApiResponse>(activity, true) {

                override fun onSuccess(bean: ApiResponse) {
                    // the result is not used
                }

            })
    }
}
