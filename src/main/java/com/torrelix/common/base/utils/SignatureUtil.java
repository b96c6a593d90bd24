/*
 * Hashes a request string with SHA-1 into lowercase hex for a signature.
 */
package com.torrelix.common.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名：对排序拼接后的 密钥+时间戳+随机数 取 SHA-1，输出小写十六进制
 */
public class SignatureUtil {

    public static String sign(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255, printed as "ff"; the 20
            // digest bytes give 40 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
