/*
 * Callbacks AccountPresenter uses for logout, avatar upload results and a url to display.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface ProfileContract {

    interface ProfileView : BaseView {
        fun onLogoutSuccess()

        fun showUploadedUrl(url: String?)

        fun showUrl(url:String)
    }


}
