package com.tortavan.app.alipay;

import android.util.Base64;

import com.tortavan.app.util.LogUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	/**
	 * RSA signature (SHA1withRSA) of the UTF-8 content, Base64 without line breaks. The key is
	 * a Base64 PKCS#8 RSA private key. A key that cannot be read gives "" (logged), so the
	 * payment is sent unsigned and refused.
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.e(e);
			return "";
		}
	}
}
