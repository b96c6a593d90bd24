package com.torrelix.register.net.api

import a.a.e_2
import android.util.ArrayMap
import com.torrelix.common.net.ApiResponse
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import d.c.a_2
import d.c.f
import d.c.o
import d.c.p
import d.c.s

/**
 * Paths for the register flow. The request maps are filled in RegisterRepository, and key names
 * differ between endpoints (phoneNumber versus phoneNum, verificationCode versus verification), so
 * a map must match its path.
 */
interface ForgetApi {

    /**
     * 检查验证码
     */
    @o(a = "login/check/verificationCode")
    fun checkVerificationCode(@a_2 map: ArrayMap<String, Any>): e_2<VerifyEntity>

    /**
     * 获取验证码
     */
    @f(a = "login/{phoneNumber}/getVerificationCode")
    fun getVerificationCode(@s(a = "phoneNumber") phoneNumber: String): e_2<ForgetEntity>

    /**
     * 检查验证码
     */
    @o(a = "v3/phone/verification/check")
    fun checkPhoneVerification(@a_2 map: ArrayMap<String, Any>): e_2<VerifyEntity>

    /**
     * 重置密码
     */
    @o(a = "v1/account/password/modify")
    fun modifyPassword(@a_2 map: ArrayMap<String, Any>): e_2<VerifyEntity>

    /**
     * 设置密码
     */
    @p(a = "v1/account/password/update")
    fun updatePassword(@a_2 map: ArrayMap<String, Any>): e_2<VerifyEntity>

    /**
     * 验证码登录
     */
    @o(a = "v2/phone/login")
    fun phoneLogin(@a_2 map: ArrayMap<String, Any>): e_2<UserInfo>

    /**
     * 微信绑定手机号
     */
    @p(a = "v1/account/modify/mobile")
    fun modifyMobile(@a_2 map: ArrayMap<String, Any>): e_2<ApiResponse>
}
