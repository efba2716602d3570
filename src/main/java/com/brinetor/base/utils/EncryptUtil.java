/*
 * Loads native library CMD5 on class load; both methods run there.
 */
package com.brinetor.base.utils;

public class EncryptUtil {
    static {
        System.loadLibrary("CMD5");
    }
    public native String encryptByMD5(String key);
    public native String encryptAppData(String data);
}
