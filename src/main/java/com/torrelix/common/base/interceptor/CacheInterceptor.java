/*
 * Makes OkHttp answer from its cache while the device is offline, and rewrites the caching headers
 * on responses. Connectivity is checked before the call, to force the cache, and again after it,
 * to choose the response header.
 */
package com.torrelix.common.base.interceptor;

import java.io.IOException;

import com.torrelix.common.base.utils.ActivityStateChecker;
import com.torrelix.common.base.utils.AppContextHolder;
import com.torrelix.common.base.utils.LogUtil;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @描述 缓存拦截器
 */
public class CacheInterceptor
        implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // FORCE_CACHE limits OkHttp to the cache; with no stored response it returns a 504 instead
        // of using the network.
        if (!ActivityStateChecker.isNetworkAvailable(AppContextHolder.getContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            LogUtil.logError("OkHttp", "no network");
        }
        Response originalResponse = chain.proceed(request);
        // Checked again because connectivity can change while the call runs.
        if (ActivityStateChecker.isNetworkAvailable(AppContextHolder.getContext())) {
            //有网络时, 沿用请求的缓存策略

            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            //无网络时, 设置超时为4周
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
