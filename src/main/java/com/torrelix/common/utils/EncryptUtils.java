/*
 * Hashes text with MD5 and returns it as lowercase hex.
 */
package com.torrelix.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：MD5，小写十六进制
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        try {
            // String.valueOf turns a null argument into the text "null", which is hashed instead
            // of failing.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Sixteen digest bytes become 32 hex characters; the mask keeps negative bytes to
                // two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
