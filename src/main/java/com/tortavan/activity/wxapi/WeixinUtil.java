/*
 * Wraps the WeChat SDK for sign-in as one shared instance built from the application context.
 * login() checks that WeChat is installed and recent enough, then sends an authorization request
 * with a fixed scope and state; otherwise it only shows a toast. The token, expiry and user name
 * are plain fields that outside code sets. AuthSuccessed() packs the stored token into an
 * OAuthInfoVO tagged "weixin" and passes it to the listener, so setOnOauthListener and setToken
 * must run before it for the callback to fire with a token.
 */
package com.tortavan.activity.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.tortavan.app.util.OnOAuthSuccessListener;
import com.tortavan.app.vo.OAuthInfoVO;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinUtil {
	private IWXAPI api;
	private String scope = "snsapi_userinfo";
	private String state = "tortavan";
	
	private String token;
	private String userName ;
	private String expires;
	private OnOAuthSuccessListener mListener;
	private Context context;
	private static WeixinUtil mWeixinUtil;
	
	private WeixinUtil(Context ctx){
		// The application context lives as long as the process, so the static singleton holds no
		// Activity.
		context = ctx.getApplicationContext();
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	/**
	 * Only the application of the first Context passed in is kept. Later calls reuse it and ignore
	 * their argument.
	 */
	public static synchronized WeixinUtil getInstance(Context context){
		if(mWeixinUtil == null){
			mWeixinUtil = new WeixinUtil(context);
		}
		return mWeixinUtil;
	}
	
	private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {  
		  boolean sIsWXAppInstalledAndSupported;
		   // Both must be true: WeChat is installed and its version supports the API.
		   sIsWXAppInstalledAndSupported = api.isWXAppInstalled()  
				  	&& api.isWXAppSupportAPI();  
		  
		    return sIsWXAppInstalledAndSupported;  
		}
	
	public void login () {
		if(!isWXAppInstalledAndSupported(context, api)){
			Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
		}else{
			SendAuth.Req req = new SendAuth.Req();
			req.scope = scope;
			req.state = state;
			api.sendReq(req);
		}
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}


	public String getExpires() {
		return expires;
	}


	public void setExpires(String expires) {
		this.expires = expires;
	}
	public void AuthSuccessed(){
		// With no listener set, the success is dropped and nothing is built.
		if(mListener != null){
			OAuthInfoVO oauthInfo = new OAuthInfoVO();
			oauthInfo.setToken(getToken());
			oauthInfo.setLogin_mediatype("weixin");
			mListener.onOauthResponseResult(oauthInfo);
		}
	}

	public OnOAuthSuccessListener getOnOauthListener() {
		return mListener;
	}

	public void setOnOauthListener(OnOAuthSuccessListener mListener) {
		this.mListener = mListener;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
