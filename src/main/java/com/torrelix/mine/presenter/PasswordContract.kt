/*
 * Defines the callback that reports whether an entered password was accepted.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface PasswordContract {
    interface PasswordView : BaseView {
        fun onVerified(verified: Boolean)
    }
}
