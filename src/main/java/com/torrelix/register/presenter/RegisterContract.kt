/*
 * Defines the callbacks the register presenters report to: a Boolean result and, for login, the
 * user info.
 */
package com.torrelix.register.presenter

import com.torrelix.lib_common.ui.eneity.UserInfo

interface RegisterContract {

    interface BaseView : com.torrelix.common.mvp.BaseView {

    }

    interface VerifyView : BaseView {
        fun showResult(result: Boolean)
    }

    interface LoginView : BaseView {
        fun showResult(result: Boolean)
        fun showUserInfo(info: UserInfo)
    }
}
