/*
 * Signs text with SHA1withRSA: the private key arrives as Base64-encoded PKCS#8 bytes, the content
 * is signed as UTF-8, and the signature is returned Base64-encoded. Any exception, including a key
 * string that Base64.decode rejects or null content, is printed and yields null.
 */
package com.brinetor.column.util.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	private static final String ALGORITHM_RSA = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * 生成签名
	 * 
	 * @param content 签名内容
	 * @param privateKey 私钥字符串
	 * @return 签名字符串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM_RSA).generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey)));

			java.security.Signature signature = java.security.Signature
					.getInstance(SIGNATURE_ALGORITHM);

			signature.initSign(priKey);
			signature.update(content.getBytes(CHARSET_NAME));
			byte[] signed = signature.sign();

			return Base64.encode(signed);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
