/*
 * Forwards MD5 and SHA-256 string digests to the utilcode library while keeping the SDK's own
 * package path for callers.
 */
package com.pelrinex.thirdpart.blankj.utilcode.util;

/**
 * The SDK's own copy of the utilcode library's EncryptUtils: hands on to the served library.
 */
public final class EncryptUtils {

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }

    public static String encryptSHA256ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptSHA256ToString(data);
    }
}
