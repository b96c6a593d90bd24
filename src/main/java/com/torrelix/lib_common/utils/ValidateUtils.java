/*
 * Regex checks for a mainland mobile number and for a password rule, where a null input gives
 * false from both.
 */
package com.torrelix.lib_common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号（中国大陆 11 位，1 开头、第二位 3-9）；
 * 密码规则（PasswordCheckDialog 所示）：8-16 位，且同时包含字母和数字
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The two lookaheads each require at least one ASCII letter and one digit anywhere, and the
     * length of 8 to 16 counts any characters: "abc12345" passes, "abcdefgh" fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{8,16}$");

    public static boolean isPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
