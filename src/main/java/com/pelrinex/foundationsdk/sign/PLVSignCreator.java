/*
 * Holds global signing switches, all off by default, with MD5 as the signing method, and builds
 * signatures that include a fresh nonce. createSignWithSignatureNonce returns both the signature
 * and the nonce, so the caller can send the same nonce and method that were signed.
 */
package com.pelrinex.foundationsdk.sign;

import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler;
import com.pelrinex.foundationsdk.net.security.SignMethod;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 接口签名的全局设置：随机串、请求加密、响应加密默认关闭，签名方式默认 MD5
 */
public class PLVSignCreator {
    private static boolean signatureNonceEnabled = false;
    private static boolean encryptRequestEnabled = false;
    private static boolean encryptResponseEnabled = false;
    private static SignMethod signMethod = SignMethod.MD5;

    public static boolean isSignatureNonceEnabled() {
        return signatureNonceEnabled;
    }

    public static boolean isEncryptRequestEnabled() {
        return encryptRequestEnabled;
    }

    public static boolean isEncryptResponseEnabled() {
        return encryptResponseEnabled;
    }

    public static String getSignatureMethod() {
        return signMethod.getSignatureMethod();
    }

    /**
     * 加入随机串后按参数名排序签名
     * @return [签名, 随机串]
     */
    public static String[] createSignWithSignatureNonce(String secretKey, Map<String, String> params) {
        // A random UUID with its dashes removed, 32 hex characters, so every call signs with a new
        // nonce.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The parameters are copied into a TreeMap, so the caller's map is left unchanged and the
        // keys are sorted; a null key in params throws NullPointerException.
        Map<String, String> signParams = new TreeMap<>(params);
        // These two entries are put in after the copy, so they override any keys of the same name
        // in params.
        signParams.put("signatureNonce", nonce);
        signParams.put("signatureMethod", getSignatureMethod());
        String sign = RequestSignatureHandler.constantKey(secretKey).sign(signMethod, signParams);
        return new String[]{sign, nonce};
    }
}
