/*
 * Builds Retrofit service interfaces over one shared OkHttpClient that adds headers, answers from
 * a disk cache and logs. The client is made once, lazily, in getInstance; each create call builds
 * a fresh Retrofit around that client, using either an explicit base URL or the one found by
 * getBaseUrl.
 */
package com.torrelix.common.net;

import com.torrelix.common.base.interceptor.CacheInterceptor;
import com.torrelix.common.base.interceptor.HeaderInterceptor;
import com.torrelix.common.base.interceptor.LoggingInterceptorFactory;
import com.torrelix.common.base.utils.AppContextHolder;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 工厂：请求头签名、缓存、日志拦截器，Gson 解析，RxJava2 适配。
 * 默认 base URL 取自设置 {@link ActionConstants#BASE_URL_KEY}（系统属性，其次同名 SharedPreferences 值）。
 */
public class RetrofitFactory {

    /**
     * volatile so the double-checked getInstance sees a fully built instance from any thread.
     */
    private static volatile RetrofitFactory instance;

    private final OkHttpClient client;

    private RetrofitFactory() {
        // Application interceptors run in the order added, so headers are set before the cache
        // step and the logger sees the final request. The cache holds 10 * 1024 * 1024 =
        // 10,485,760 bytes. Precondition: AppContextHolder.init has run, since the cache directory
        // comes from its context.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                // CacheInterceptor answers offline requests from this cache
                .cache(new Cache(new File(AppContextHolder.getContext().getCacheDir(), "http"), 10 * 1024 * 1024))
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(LoggingInterceptorFactory.createLogger())
                .build();
    }

    public static RetrofitFactory getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two clients.
        if (instance == null) {
            synchronized (RetrofitFactory.class) {
                if (instance == null) {
                    instance = new RetrofitFactory();
                }
            }
        }
        return instance;
    }

    /** The configured backend base URL. */
    public static String getBaseUrl() {
        // A system property wins; SharedPreferences are read only when it is missing or empty and
        // the context is ready, since SpUtils needs that context.
        String url = System.getProperty(ActionConstants.BASE_URL_KEY);
        if ((url == null || url.isEmpty()) && AppContextHolder.getContext() != null) {
            url = SpUtils.getString(ActionConstants.BASE_URL_KEY);
        }
        // May be null (no property, no context) or "" (key not stored); Retrofit.Builder.baseUrl
        // rejects both, and a URL with a path must end in "/".
        return url;
    }

    public <T> T create(Class<T> service) {
        return create(getBaseUrl(), service);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        // A new Retrofit per call shares the connection pool and cache, since both live in the one
        // client.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
