/*
 * Declares the Retrofit endpoints for verification codes, password reset and change, code login
 * and phone binding. Each method returns an RxJava Observable. Retrofit's RxJava adapter makes the
 * request when the Observable is subscribed, not when the method is called.
 */
package com.torrelix.register.net.api

import io.reactivex.Observable
import android.util.ArrayMap
import com.torrelix.common.net.ApiResponse
import com.torrelix.lib_common.ui.eneity.UserInfo
import com.torrelix.register.net.entity.ForgetEntity
import com.torrelix.register.net.entity.VerifyEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Every body is an ArrayMap whose keys become request fields, so key names must match what each
 * endpoint expects. getVerificationCode instead puts the number into the path, giving for example
 * "login/123/getVerificationCode".
 */
interface ForgetApi {

    /**
     * 检查验证码
     */
    @POST("login/check/verificationCode")
    fun checkVerificationCode(@Body map: ArrayMap<String, Any>): Observable<VerifyEntity>

    /**
     * 获取验证码
     */
    @GET("login/{phoneNumber}/getVerificationCode")
    fun getVerificationCode(@Path("phoneNumber") phoneNumber: String): Observable<ForgetEntity>

    /**
     * 检查验证码
     */
    @POST("v3/phone/verification/check")
    fun checkPhoneVerification(@Body map: ArrayMap<String, Any>): Observable<VerifyEntity>

    /**
     * 重置密码
     */
    @POST("v1/account/password/modify")
    fun modifyPassword(@Body map: ArrayMap<String, Any>): Observable<VerifyEntity>

    /**
     * 设置密码
     */
    @PUT("v1/account/password/update")
    fun updatePassword(@Body map: ArrayMap<String, Any>): Observable<VerifyEntity>

    /**
     * 验证码登录
     */
    @POST("v2/phone/login")
    fun phoneLogin(@Body map: ArrayMap<String, Any>): Observable<UserInfo>

    /**
     * 微信绑定手机号
     */
    @PUT("v1/account/modify/mobile")
    fun modifyMobile(@Body map: ArrayMap<String, Any>): Observable<ApiResponse>
}
