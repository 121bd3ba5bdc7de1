/*
 * Singleton wrapper around the Tencent SDK's QQ login. If the SDK session is valid and the wrapper
 * has not been cleared, login reports the stored token and openid at once. Otherwise it starts the
 * SDK login flow with loginListener, whose parsed response is reported instead. Both paths hand an
 * OAuthInfoVO to the listener from setOauthListener, so that listener must be set before login.
 * The isCleared flag, set by clear() or by a failed parse, forces the full login flow even while
 * the session is valid.
 */
package com.tortavan.app.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tortavan.app.util.OnOAuthSuccessListener;
import com.tortavan.app.vo.OAuthInfoVO;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentUtil {

	private static TencentUtil mTencentUtil;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private Context context;
	private String token;
	private String expires;
	private boolean isCleared;

	private OnOAuthSuccessListener mOauthListner;

	private TencentUtil(Activity context) {
		this.context = context.getApplicationContext();
		isCleared = true;
		mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
	}

	/**
	 * Synchronized so that racing first calls create only one instance. Activity arguments on
	 * later calls are ignored.
	 */
	public synchronized static TencentUtil getInstance(Activity context) {
		if (mTencentUtil == null) {
			mTencentUtil = new TencentUtil(context);
		}
		return mTencentUtil;
	}

	public static void clear() {
		if (mTencentUtil != null) {
			mTencentUtil.isCleared = true;
		}
	}

	/**
	 * Copies access_token, expires_in and openid when present, so any missing key is simply left
	 * unset. Any exception restores isCleared and shows the failure toast instead of reporting.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				isCleared = false;
				OAuthInfoVO oauthInfo = new OAuthInfoVO();
				if (!values.isNull("access_token")) {
					token = values.getString("access_token");
					oauthInfo.setToken(token);
				}
				if (!values.isNull("expires_in")) {
					expires = values.getString("expires_in");
				}
				if (!values.isNull("openid")) {
					oauthInfo.setOpenid(values.getString("openid"));

				}
				oauthInfo.setLogin_mediatype("qqdenglu");
				mOauthListner.onOauthResponseResult(oauthInfo);
			} catch (Exception e) {
				isCleared = true;
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void login(Activity context) {
		if (mTencent.isSessionValid() && !isCleared) { // QQ有登录授权,直接点就用这个
			OAuthInfoVO oauthInfo = new OAuthInfoVO();
			oauthInfo.setToken(mTencent.getAccessToken());
			oauthInfo.setOpenid(mTencent.getOpenId());
			oauthInfo.setLogin_mediatype("qqdenglu");
			mOauthListner.onOauthResponseResult(oauthInfo);
		} else {
			mTencent.login(context, "all", loginListener);// 登录授权
		}
	}

	public void setIUiListener(IUiListener listener) {
		// login reads this field at call time, so a replacement takes effect on the next login.
		this.loginListener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getToken() {
		return token;
	}

	public String getExpires() {
		return expires;
	}

	public void setOauthListener(OnOAuthSuccessListener listener) {
		mOauthListner = listener;
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response shows the failure toast. An empty JSON object returns silently
			// without calling doComplete.
			if (null == response) {
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing here; loginListener overrides it to handle the parsed response.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Util.dismissDialog();
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
			Toast.makeText(context, "登录取消", Toast.LENGTH_SHORT).show();
		}
	}
}
