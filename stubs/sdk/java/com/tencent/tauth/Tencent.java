// Stand-in for the QQ SDK's Tencent: QQ sign-in. login() signs the user in at once: on the main thread it calls
// onComplete with a JSONObject {ret, openid, access_token, expires_in}. The openid and token are made for this run
// (the same QQ user all run); afterwards the session is valid and getAccessToken/getOpenId return them.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final long EXPIRES_IN = 7776000;
	private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

	private String accessToken;
	private long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return accessToken == null ? null : OPEN_ID;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", OPEN_ID);
					response.put("access_token", token);
					response.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				accessToken = token;
				expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
				listener.onComplete(response);
			}
		});
	}
}
