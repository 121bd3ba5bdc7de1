/*
 * Signs a user in with Sina Weibo and reports the token and uid to an OnOAuthSuccessListener as an
 * OAuthInfoVO. getInstance keeps one instance bound to the current Activity. login first tries a
 * token stored by AccessTokenKeeper and otherwise starts SSO authorization. The SSO answer reaches
 * AuthListener only when the Activity forwards its results to onActivityResult. setOauthListener
 * must be called before login, because both success paths call the listener without a null check.
 */
package com.tortavan.app.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortavan.app.util.OnOAuthSuccessListener;
import com.tortavan.app.vo.OAuthInfoVO;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权登录
 */
public class SinaUtil {

	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/**
	 * The permissions requested during authorization, as one comma-separated list.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	private static final String TAG = SinaUtil.class.getSimpleName();
	/** 微博授权认证信息 */
	private WeiboAuth.AuthInfo mAuthInfo;

	/** 微博SSO授权类，提供登陆等功能 */
	private SsoHandler mSsoHandler;

	/** 授权获得的 Access Token */
	private Oauth2AccessToken mAccessToken;

	private OnOAuthSuccessListener mOauthListener;

	private static SinaUtil mSinaUtil;
	private String token;
	private String expires;
	private Activity context;

	public static synchronized SinaUtil getInstance(Activity context) {
		// A call from a different Activity replaces the instance, because the SsoHandler and the
		// toasts are tied to the Activity given to the constructor. The same Activity gets the
		// cached instance.
		if (mSinaUtil == null || mSinaUtil.context != context) {
			mSinaUtil = new SinaUtil(context);
		}
		return mSinaUtil;
	}
	public static void clear(Context context){
		// Removes the stored token and drops the cached instance, so the next login must authorize
		// again.
		AccessTokenKeeper.clear(context);
		mSinaUtil = null;
	}

	private SinaUtil(Activity context) {
		this.context = context;

		mAuthInfo = new WeiboAuth.AuthInfo(context, APP_KEY,
				REDIRECT_URL, SCOPE);

		mSsoHandler = new SsoHandler(context, new WeiboAuth(context, mAuthInfo));
	}

	public void login() {

		mAccessToken = AccessTokenKeeper.readAccessToken(context);

		// A stored token that passes isSessionValid is reported at once, with no authorization
		// screen.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			OAuthInfoVO oAuthInfo = new OAuthInfoVO();
			oAuthInfo.setToken(mAccessToken.getToken());
			oAuthInfo.setOpenid(mAccessToken.getUid());
			oAuthInfo.setLogin_mediatype("sinaweibo");
			mOauthListener.onOauthResponseResult(oAuthInfo);
			return;
		} else
			// 授权
			mSsoHandler.authorize(new AuthListener());
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token is saved and reported. Otherwise the user sees a toast with any
			// returned code appended, and the listener is not called.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				OAuthInfoVO oAuthInfo = new OAuthInfoVO();
				oAuthInfo.setToken(mAccessToken.getToken());
				oAuthInfo.setOpenid(mAccessToken.getUid());
				oAuthInfo.setLogin_mediatype("sinaweibo");
				mOauthListener.onOauthResponseResult(oAuthInfo);
			} else {
				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");
				String message = "string.weibosdk_demo_toast_auth_failed";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			// Cancellation and SDK errors only show a toast; the listener is not called.
			Toast.makeText(context, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public String getToken() {
		return token;
	}

	public String getExpires() {
		return expires;
	}

	/**
	 * 设置授权监听器
	 * 
	 * @param listener
	 */
	public void setOauthListener(OnOAuthSuccessListener listener) {
		mOauthListener = listener;
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 * 
	 * @see {@link Activity#onActivityResult}
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Activity must forward its onActivityResult here, or SSO results never reach
		// AuthListener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
