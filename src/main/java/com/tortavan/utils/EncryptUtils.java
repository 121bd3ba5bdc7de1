package com.tortavan.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The form a password travels in at login: its MD5 digest in hex, which the server keeps for it.
 */
public final class EncryptUtils {

	private EncryptUtils() {
	}

	public static String encryptPassword(String password) {
		return DigestUtils.md5Hex(password);
	}
}
