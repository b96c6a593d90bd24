/*
 * Encrypts and decrypts values stored on the device, carrying the ciphertext as single-line
 * Base64. The key and IV are rebuilt on every call from the package name, fetched through
 * AppContextHolder, which must be set first. Data written under one package name does not decrypt
 * back to its plaintext under another.
 */
package com.torrelix.lib_common.utils.crypto;

import android.content.Context;
import android.util.Base64;

import com.torrelix.common.base.utils.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储值的加解密（AES/CBC/PKCS5Padding，Base64 文本）
 * 密钥与 IV 由应用包名的 SHA-256 得出（前 16 字节为密钥，后 16 字节为 IV）。
 * 同一明文总得到同一密文：加密后的 mobile 直接用作指纹登记表的键。
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain) {
        // Null and empty input both map to "", and decrypt maps "" back to "", so empty values
        // round-trip without running the cipher.
        if (plain == null || plain.isEmpty()) return "";
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike decrypt, a failure here is raised as an unchecked exception instead of being
            // returned as an empty value.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Returns "" for an empty value or one that was not written by encrypt.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return "";
        try {
            // Malformed Base64, a wrong key or bad padding throws here and ends in the catch,
            // which returns "".
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Context context = AppContextHolder.getContext();
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Bytes 0 to 15 of the 32-byte digest become the 128-bit AES key, and bytes 16 to 31
        // become the IV.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return cipher;
    }
}
