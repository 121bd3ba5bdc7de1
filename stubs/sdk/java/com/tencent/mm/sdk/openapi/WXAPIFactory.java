// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes acts as an installed WeChat that signs the user
// in at once: sendReq(SendAuth.Req) does, on the main thread, what the app's wxapi entry screen does with WeChat's
// answer (there is none in the app): WeixinUtil.setToken(a token made for this run) and WeixinUtil.AuthSuccessed().
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortavan.activity.wxapi.WeixinUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WXAPIFactory {

	/** The app ids registered with this WeChat. */
	public static final Set<String> registered = new HashSet<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registered.add(appId);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(SendAuth.Req req) {
				final String token = UUID.randomUUID().toString().replace("-", "");
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						WeixinUtil weixin = WeixinUtil.getInstance(context);
						weixin.setToken(token);
						weixin.AuthSuccessed();
					}
				});
				return true;
			}
		};
	}
}
