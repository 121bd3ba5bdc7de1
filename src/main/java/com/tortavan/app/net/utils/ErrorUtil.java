package com.tortavan.app.net.utils;

public class ErrorUtil {
	/**
	 * 错误信息转JSONObject
	 * 
	 * @param resultCode
	 *            状态码
	 * @param message
	 *            说明
	 * @return
	 */
	public static String errorJson(String resultCode, String message) {
		// The code fills both status_code and errno. Neither value is escaped, so the message must
		// not contain quotes or backslashes.
		return "{\"status_code\":\"" + resultCode + "\",\"errno\":\"" + resultCode
				+ "\",\"status_message\":\"" + message + "\"}";
	}
}
