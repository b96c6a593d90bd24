/*
 * Contract for opening the agreement information screen from a BaseActivity.
 */
package com.torrelix.lib_common.ui.autoService

import com.torrelix.lib_common.ui.activity.BaseActivity

interface AgreementInfo {
    fun gotoAgreementInfoActivity(activity:BaseActivity)
}
