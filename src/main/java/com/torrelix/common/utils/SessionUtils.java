/*
 * Reads the stored session token and formats the current time.
 */
package com.torrelix.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会话信息：会话 id 为登录 token；当前时间字符串
 */
public class SessionUtils {

    public static String getSessionId() {
        // "" when no token is saved.
        return SpUtils.getString("token");
    }

    public static String getCurrentTime() {
        // 24-hour year-month-day hour:minute:second in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
