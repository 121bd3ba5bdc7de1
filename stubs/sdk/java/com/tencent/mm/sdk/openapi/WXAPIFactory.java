// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes acts as an installed WeChat that signs the user
// in at once: sendReq(SendAuth.Req) answers as WeChat does, by starting the app's entry screen
// <package>.wxapi.WXEntryActivity with the answer in its intent; handleIntent hands that answer to the screen. The
// token is made for this run (the same WeChat user all run).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class WXAPIFactory {

	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
	private static final String EXTRA = "_wxapi_sendauth_resp_";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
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
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA + "token", TOKEN);
				answer.putExtra(EXTRA + "expireDate", 7200);
				answer.putExtra(EXTRA + "state", req.state);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA + "token")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ERR_OK;
				resp.token = intent.getStringExtra(EXTRA + "token");
				resp.expireDate = intent.getIntExtra(EXTRA + "expireDate", 0);
				resp.state = intent.getStringExtra(EXTRA + "state");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
