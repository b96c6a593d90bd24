/*
 * Declares the callbacks a group screen receives; onRefresh and onLoadFailed default to no-ops.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface GroupContract {
    interface GroupView : BaseView {
        fun <E> showResult(result: E?)

        fun onRefresh() {}

        fun onLoadFailed() {}
    }
}
