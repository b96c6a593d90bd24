/*
 * Creates an OkHttp logging interceptor at BODY level, which logs request and response lines,
 * headers and bodies through LogUtil, so output appears only in debug mode.
 */
package com.torrelix.common.base.interceptor;

import com.torrelix.common.base.utils.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @描述 请求日志构造
 */
public class LoggingInterceptorFactory {
    public static HttpLoggingInterceptor createLogger() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message ->
                LogUtil.logError("OKHttp-----", message)
        );
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
