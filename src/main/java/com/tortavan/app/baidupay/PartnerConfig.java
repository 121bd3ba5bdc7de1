/*
 * Holds the Baidu merchant number and MD5 signing key as mutable statics and reports whether both
 * are non-empty.
 */
package com.tortavan.app.baidupay;

import android.text.TextUtils;

public class PartnerConfig {
	public static String PARTNER_ID = "YOUR_BAIDU_SP_NO";
	// MD5私钥
	public static String MD5_PRIVATE = "YOUR_BAIDU_MD5_KEY";

	public static boolean isPartnerValid() {
		return !(TextUtils.isEmpty(PARTNER_ID) || TextUtils.isEmpty(MD5_PRIVATE));
	}
}
