package com.tortavan.app.util;

/**
 * Input checks and text helpers. Every check answers false for null.
 */
public class Utils {

	/**
	 * Full-width characters to half-width (ideographic space to space, U+FF01-U+FF5E to ASCII).
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/** 11 digits starting with 1. */
	public static boolean verifyMobileNumber(String mobile) {
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	public static boolean verifyEmailFormat(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean verifyEmailOrMobile(String contact) {
		return verifyMobileNumber(contact) || verifyEmailFormat(contact);
	}

	/** Password typed to log in: 6 to 20 characters, no whitespace. */
	public static boolean verifyLoginPasswordFormat(String password) {
		return password != null && password.matches("\\S{6,20}");
	}

	/** New password: 6 to 20 letters or digits. */
	public static boolean verifyNewPasswordFormat(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	/** Nickname: 1 to 20 Chinese characters, letters, digits or underscores. */
	public static boolean verifyUserNameFormat(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}");
	}

	/** Name of an address's receiver: 1 to 20 Chinese characters, letters or spaces. */
	public static boolean verifyAddressUserNameFormat(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z ]{1,20}");
	}
}
