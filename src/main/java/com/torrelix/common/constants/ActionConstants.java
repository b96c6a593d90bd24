/*
 * Holds process-wide request settings in static state: the login token, extra request headers, the
 * signature key and a debug flag read from a system property.
 */
package com.torrelix.common.constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局常量与请求配置：登录 token、签名密钥、附加请求头、调试开关、token 失效广播
 */
public class ActionConstants {

    /** System property (or SharedPreferences key) holding the backend base URL. */
    public static final String BASE_URL_KEY = "torrelix.base_url";

    private static final String TOKEN_INVALID_ACTION = "com.torrelix.action.TOKEN_INVALID";
    private static final String SIGNATURE_KEY = "torrelix-app-signature";

    private static String token = "";
    private static final Map<String, String> headers = new LinkedHashMap<>();

    public static String getToken() {
        // Never returns null, so callers can add the token to a header without a check;
        // setToken(null) reads back as "".
        return token == null ? "" : token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static String getSignatureKey() {
        return SIGNATURE_KEY;
    }

    public static Map<String, String> getHeaders() {
        // The live map itself is returned; callers add or remove headers on it, and insertion
        // order is kept.
        return headers;
    }

    public static boolean isDebug() {
        // True only when the system property torrelix.debug equals "true", ignoring case.
        return Boolean.getBoolean("torrelix.debug");
    }

    public static String getTokenInvalidAction() {
        return TOKEN_INVALID_ACTION;
    }
}
