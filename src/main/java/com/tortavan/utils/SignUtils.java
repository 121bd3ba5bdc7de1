package com.tortavan.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The Sign field of requests: the MD5 digest, in hex, of the value it vouches for.
 */
public final class SignUtils {

	private SignUtils() {
	}

	public static String sign(String value) {
		return DigestUtils.md5Hex(value == null ? "" : value);
	}
}
