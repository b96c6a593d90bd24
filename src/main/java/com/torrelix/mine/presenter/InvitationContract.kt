/*
 * Defines the single generic callback through which an invitation screen receives its result.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface InvitationContract {
    interface InvitationView : BaseView {
        fun <E> showResult(result: E?)
    }
}
