package com.tortavan.app.baidupay;

import com.tortavan.app.util.Md5Encode;

/**
 * Checks the sign of a Baidu wallet pay result such as
 * "statecode={0};order_no={123};sign={...}": the sign is the MD5 (hex) of the text before
 * ";sign={" followed by "&key=" and PartnerConfig.MD5_PRIVATE.
 */
public class ResultChecker {

	/**
	 * 2 when the sign matches, 1 when it does not, 0 when the result has no sign.
	 */
	public static int checkSign(String result) {
		int signStart = result == null ? -1 : result.indexOf(";sign={");
		if (signStart < 0) {
			return 0;
		}
		int signEnd = result.indexOf('}', signStart);
		if (signEnd < 0) {
			return 0;
		}
		String sign = result.substring(signStart + ";sign={".length(), signEnd);
		String expected = Md5Encode.getMD5(result.substring(0, signStart) + "&key="
				+ PartnerConfig.MD5_PRIVATE);
		return sign.equalsIgnoreCase(expected) ? 2 : 1;
	}
}
