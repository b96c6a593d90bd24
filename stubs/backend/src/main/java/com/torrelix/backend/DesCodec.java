/*
 * Stand-in side of the app's DES protocol (see com.torrelix.lib_common.utils.crypto.DesUtils):
 * DES/CBC/PKCS5Padding with the shared key and IV, UTF-8 text, Base64 cipher text. The backend
 * stand-in encrypts the "data" of answers the app decrypts (login user info, system list, group
 * data) and decrypts the "parameter" field of requests the app encrypts with ParamEncryptor.
 */
package com.torrelix.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCodec {
    private static final byte[] KEY = "trxDES#1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "trxIV#01".getBytes(StandardCharsets.UTF_8);

    private DesCodec() {
    }

    public static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(IV));
        return cipher;
    }
}
