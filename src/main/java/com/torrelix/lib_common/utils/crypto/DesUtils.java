/*
 * DES in CBC mode with a fixed key and IV shared with the server, turning UTF-8 text into
 * single-line Base64 and back. Unlike CryptoUtils, every failure, including a null input, reaches
 * the caller as an exception.
 */
package com.torrelix.lib_common.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与服务端约定的 DES 加解密（DES/CBC/PKCS5Padding，UTF-8 文本，Base64 密文）：
 * 解密服务端返回的加密数据（登录用户信息、系统列表、分组数据），加密请求参数（ParamEncryptor）。
 */
public class DesUtils {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * DESKeySpec reads the first 8 bytes of this array as the DES key, so the server must use the
     * very same bytes.
     */
    private static final byte[] KEY = "trxDES#1".getBytes(StandardCharsets.UTF_8);
    /**
     * The IV must be exactly 8 bytes, the DES block size, or initializing the cipher in CBC mode
     * fails.
     */
    private static final byte[] IV = "trxIV#01".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built for each call, so no cipher state is shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                new IvParameterSpec(IV));
        return cipher;
    }
}
