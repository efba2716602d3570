/*
 * Signs an order string with a Base64-encoded PKCS8 RSA private key using SHA1withRSA and returns
 * the signature as Base64 without line breaks. Any failure while decoding the key, building it or
 * signing is printed and turned into a null return.
 */
package com.brinetor.course.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户私钥（PKCS8，Base64）对订单串做 RSA 签名
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * @return Base64 签名；私钥不可用时为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key text is Base64-decoded into PKCS8 bytes first. Invalid key material throws
            // here or in generatePrivate and ends in the catch.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            // Content is signed as its UTF-8 bytes, so whoever verifies the signature must use the
            // same encoding.
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 signature on a single line with no newline characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
