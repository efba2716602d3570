/*
 * Encrypts text with a caller's key and decrypts response data with the stored response key. Both
 * go through aes, which takes the MD5 of the key string as the AES key; the 16-byte digest gives
 * AES-128, and Base64 carries the ciphertext as text. Cipher failures are rethrown as
 * IllegalStateException.
 */
package com.pelrinex.foundationsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与响应数据的 AES 加解密：密钥取其 MD5 的 16 字节，AES/ECB/PKCS5Padding，Base64 文本
 */
public class PLVUtils {
    /**
     * 响应数据的密钥，未设置时为空串
     */
    private static String responseKey = "";

    public static String encrypt(String key, String text) {
        try {
            byte[] data = aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密响应中的 data 字段
     */
    public static String parseEncryptData(String encryptedData) {
        try {
            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // not wrapped; a wrong key usually shows up as BadPaddingException, which is wrapped.
            byte[] data = aes(Cipher.DECRYPT_MODE, responseKey).doFinal(Base64.getDecoder().decode(encryptedData));
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher aes(int mode, String key) throws GeneralSecurityException {
        // A key string of any length maps to a 16-byte digest, so every key is usable for AES-128.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
