/*
 * Retrofit interface for the login flow, covering the account check, the SMS code, the login
 * config, password login and the privacy agreement. Each call returns an RxJava Observable. The
 * GET methods put the account number into the URL path, and the POST methods send their map as the
 * request body.
 */
package com.torrelix.login.data.remote;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 登录接口（默认 base URL）
 */
public interface LoginApi {

    /**
     * 登录前校验账号；code 524 表示需要滑块验证
     */
    @GET("login/{accountNo}/verify")
    Observable<ApiResponse> verifyAccount(@Path("accountNo") String accountNo);

    /**
     * 滑块验证通过后下发短信验证码
     */
    @GET("login/{accountNo}/sendSmsCode")
    Observable<ApiResponse> sendSmsCode(@Path("accountNo") String accountNo);

    @GET("login/config")
    Observable<ApiResponse> getLoginConfig();

    /**
     * 账号密码登录：accountNo, password, loginMode；data 为 DES 加密的用户信息
     */
    @POST("v2/account/login")
    Observable<BaseDataBean> login(@Body Map<String, Object> map);

    /**
     * 同意隐私协议
     */
    @POST("v1/account/privacy/agree")
    Observable<ApiResponse> agreePrivacyPolicy(@Body Map<String, Object> map);
}
