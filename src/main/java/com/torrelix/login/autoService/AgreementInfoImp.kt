/*
 * Registers this AgreementInfo implementation through AutoService so it can be found by
 * ServiceLoader lookup; its one method starts AgreementInfoActivity from the activity passed in.
 */
package com.torrelix.login.autoService

import com.torrelix.common.utils.ActivityUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.lib_common.ui.autoService.AgreementInfo
import com.torrelix.login.ui.AgreementInfoActivity
import com.google.auto.service.AutoService

/**
 *
 * 用户协议信息
 *
 */
@AutoService(AgreementInfo::class)
class AgreementInfoImp : AgreementInfo {
        override fun gotoAgreementInfoActivity(context: BaseActivity) {
            ActivityUtils.startActivity(context, AgreementInfoActivity::class.java)
        }
}
