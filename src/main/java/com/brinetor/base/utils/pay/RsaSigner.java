/*
 * Signs a string with an RSA private key. The key text is decoded with this package's Base64 into
 * PKCS#8 bytes, the UTF-8 bytes of the data are signed with SHA1withRSA, and the signature is
 * returned as Base64 text.
 */
package com.brinetor.base.utils.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    public static String sign(String srcData, String privateKey) {
        try {
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(key);
            signature.update(srcData.getBytes(CHARSET));
            byte[] UTF8_sign_bytes = signature.sign();
            return Base64.encode(UTF8_sign_bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
