/*
 * Adds a content type, a token, signature headers and any configured extra headers to each
 * outgoing request, then passes it on. addSignature builds a nonce and a millisecond timestamp,
 * sorts them together with a secret key and signs the joined text; the nonce and timestamp are
 * sent as headers, but the key is not.
 */
package com.torrelix.common.base.interceptor;

import android.os.Build;

import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.base.utils.SignatureUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @描述 请求头拦截器
 */

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String token = ActionConstants.getToken();
        //拥有请求头的request
        Request.Builder builder = originalRequest.newBuilder()
                .header("Content-type", "application/json")
                .addHeader("token", token)
                .removeHeader("Pragma");

        addSignature(builder, ActionConstants.getSignatureKey());//设置签名
        Map<String, String> headers = ActionConstants.getHeaders();
        if (headers != null) {
            // SDK above N means API 25 or later; both branches add the same headers with
            // addHeader, so names already present are repeated, not replaced.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                headers.forEach(new BiConsumer<String, String>() {
                    @Override
                    public void accept(String s, String s2) {
                        addHeader(s, s2);
                    }

                    public void addHeader(String name, String value) {
                        builder.addHeader(name, value);
                    }
                });
            } else {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        Request authorised = builder.build();
        //使用拥有请求头的request请求
        return chain.proceed(authorised);
    }

    /**
     * 添加签名
     */
    private void addSignature(Request.Builder builder, String secret) {
        // A UUID without hyphens gives 32 hex characters, new for every request.
        String nonce = UUID.randomUUID().toString().replace("-", "");//随机数
        String timestamp = Long.toString(System.currentTimeMillis());//时间戳
        String[] arrayText = new String[3];
        arrayText[0] = secret;
        arrayText[1] = timestamp;
        arrayText[2] = nonce;
        // The order comes from String.compareTo on the values, not from their array positions, so
        // the same three values always join into the same text.
        Arrays.sort(arrayText);
        StringBuilder text = new StringBuilder();
        for (String s : arrayText) {
            text.append(s);
        }
        // Added before signing, so both headers are sent even if sign throws; in that case no
        // signature header is added and the request still goes ahead.
        builder.addHeader("nonce", nonce);
        builder.addHeader("timestamp", timestamp);
        try {
            //签名
            String signature = SignatureUtil.sign(text.toString());
            builder.addHeader("signature", signature);
        } catch (Exception e) {
        }
    }
}
