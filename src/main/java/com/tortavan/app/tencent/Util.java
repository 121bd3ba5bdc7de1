package com.tortavan.app.tencent;

/**
 * Helper of the QQ sign-in listener.
 */
public class Util {
	/**
	 * Closes the progress dialog of a QQ sign-in. TencentUtil shows none, so there is nothing to close.
	 */
	public static final void dismissDialog() {
	}
}
