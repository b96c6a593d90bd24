/*
 * Defines the generic callback that receives the version-check result.
 */
package com.torrelix.mine.presenter

import com.torrelix.common.mvp.BaseView

interface VersionContract{
    interface VersionView: BaseView {
        fun<E> showResult(result: E?)
    }
}
