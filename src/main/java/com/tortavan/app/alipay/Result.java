package com.tortavan.app.alipay;

/**
 * What PayTask.pay returns, e.g. "resultStatus={9000};memo={...};result={...}".
 */
public class Result {

	/** "9000" paid, "8000" being confirmed, other values failed; null when missing. */
	public String resultStatus;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	/**
	 * The text inside the braces after key={, or null.
	 */
	private static String getValue(String rawResult, String key) {
		if (rawResult == null) {
			return null;
		}
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = rawResult.indexOf('}', start);
		return end < 0 ? null : rawResult.substring(start, end);
	}
}
