/*
 * Builds request bodies for ForgetApi and returns its Observables unchanged, leaving threading and
 * subscription to the presenters. Each method fills an ArrayMap with the field names its own
 * endpoint uses, so the phone number goes out as "phoneNumber" in some calls and "phoneNum" in
 * others. The device-bound calls also add device and application fields read at call time.
 */
package com.torrelix.register.net.api

import io.reactivex.Observable
import android.util.ArrayMap
import com.torrelix.common.net.ApiResponse
import com.torrelix.common.net.RetrofitFactory
import com.torrelix.common.utils.SpUtils
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.lib_common.utils.DeviceInfo
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity

object RegisterRepository {
    /**
     * Created on first use from the RetrofitFactory instance. Kotlin's lazy is synchronized by
     * default, so concurrent first calls get one proxy, and every presenter shares it through this
     * object.
     */
    private val mLoginApi: ForgetApi by lazy {
        RetrofitFactory.getInstance().create(ForgetApi::class.java)
    }

    /**
     * 获取验证码
     */
    fun fetchVerificationCode(phoneNum: String): Observable<ForgetEntity> =
            mLoginApi.getVerificationCode(phoneNum)

    /**
     * 检查验证码
     */
    fun checkVerificationCode(phoneNum: String, code: String): Observable<VerifyEntity> {
        // The constructor argument is only an initial capacity, and ArrayMap grows as needed. A
        // number smaller than the entries put, as in checkPhoneVerification and bindPhone, still
        // holds them all.
        val map = ArrayMap<String, Any>(2)
        map["phoneNumber"] = phoneNum
        map["verificationCode"] = code
        return mLoginApi.checkVerificationCode(map)
    }

    /**
     * 校验验证码
     */
    fun checkPhoneVerification(phoneNum: String, code: String): Observable<VerifyEntity> {
        val map = ArrayMap<String, Any>(2)
        map["phoneNum"] = phoneNum
        map["verificationCode"] = code
        // type is sent as the Int 2 here, while phoneLogin sends its type as a String.
        map["type"] = 2
        map["equipType"] = "android"
        map["equip"] = SpUtils.get("login_id")
        // Manufacturer and model are joined without a separator, so "M" and "N" give "MN".
        map["equipName"] = DeviceInfo.getManufacturer() + DeviceInfo.getModel()
        map["applicationName"] = "SHENMU"
        return mLoginApi.checkPhoneVerification(map)
    }

    /**
     * 重置密码/注册密码
     */
    fun resetPassword(phoneNum: String, code: String, pwd: String): Observable<VerifyEntity> {
        val map = ArrayMap<String, Any>(3)
        map["phoneNumber"] = phoneNum
        map["verificationCode"] = code
        map["password"] = pwd
        return mLoginApi.modifyPassword(map)
    }

    /**
     * 修改密码
     */
    fun changePassword(oldPwd: String, newPwd: String): Observable<VerifyEntity> {
        val map = ArrayMap<String, Any>(3)
        map["newPwd"] = newPwd
        map["oldPwd"] = oldPwd
        return mLoginApi.updatePassword(map)
    }

    /**
     * 手机号验证码登录
     */
    fun phoneLogin(phoneNum: String, code: String, type: String): Observable<UserInfo> {
        val map = ArrayMap<String, Any>(3)
        map["phoneNum"] = phoneNum
        map["verification"] = code
        map["type"] = type
        return mLoginApi.phoneLogin(map)
    }

    /**
     * 微信绑定已有账号
     *
     * @param openid 微信的唯一id
     * @param phoneNum 手机号
     * @param verification 验证码
     * @param entId 企业id
     */
    fun bindPhone(openid: String, phoneNum: String, verification: String, entId: String): Observable<ApiResponse> {
        val map = ArrayMap<String, Any>(3)
        map["openid"] = openid
        map["entId"] = entId
        map["phoneNum"] = phoneNum
        map["verification"] = verification
        map["equip"] = SpUtils.get("login_id")
        map["equipName"] = DeviceInfo.getManufacturer() + DeviceInfo.getModel()
        map["equipType"] = "android"
        map["location"] = ""
        map["type"] = 2
        map["applicationName"] = "SHENMU"
        return mLoginApi.modifyMobile(map)
    }
}
