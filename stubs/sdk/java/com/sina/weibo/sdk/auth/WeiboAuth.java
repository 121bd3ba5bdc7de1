// Stand-in for the Weibo SDK's WeiboAuth: the app's Weibo registration (app key, redirect URL, scope). The stand-in
// sign-in needs none of it.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public static class AuthInfo {

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}

	public WeiboAuth(Context context, AuthInfo authInfo) {
	}
}
