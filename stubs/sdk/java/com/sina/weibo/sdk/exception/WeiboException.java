// Stand-in for the Weibo SDK's WeiboException: a failed Weibo request. The stand-in's sign-in does not fail.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
