/*
 * Saves the sign-in token's uid, token string and expiry time under three keys of one preferences
 * file, and rebuilds a token from those keys. clear blanks the keys rather than removing them.
 */
package com.tortavan.app.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tortavan.app.util.preference.PreferencesUtils;

/**
 * Keeps the Weibo sign-in token in preferences, so a later login() can reuse it while it is valid.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		PreferencesUtils preferences = new PreferencesUtils(context, PREFERENCES_NAME);
		preferences.putString("uid", token.getUid());
		preferences.putString("access_token", token.getToken());
		preferences.putLong("expires_in", token.getExpiresTime());
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		PreferencesUtils preferences = new PreferencesUtils(context, PREFERENCES_NAME);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(preferences.getString("uid", ""));
		token.setToken(preferences.getString("access_token", ""));
		// Never returns null: with nothing stored, the token has an empty uid and token and expiry
		// 0, so callers must check its validity themselves.
		token.setExpiresTime(preferences.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		PreferencesUtils preferences = new PreferencesUtils(context, PREFERENCES_NAME);
		preferences.putString("uid", "");
		preferences.putString("access_token", "");
		preferences.putLong("expires_in", 0);
	}
}
