// Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes acts as an installed WeChat that signs the user
// in at once: sendReq(SendAuth.Req) answers as WeChat does, by starting the app's entry screen
// <package>.wxapi.WXEntryActivity with the answer in its intent; handleIntent hands that answer to the screen. The
// token is made for this run (the same WeChat user all run). WeChat pay is billing: handleIntent answers every other
// command that WeChat started the app with (extra "_wxapi_command_type", 5 = pay) as not done, errCode
// ERR_USER_CANCEL; it never answers paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WXAPIFactory {

	/** The app ids registered with this WeChat. */
	public static final Set<String> registered = new HashSet<String>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
	private static final String EXTRA = "_wxapi_sendauth_resp_";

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
				if (intent == null) {
					return false;
				}
				if (!intent.hasExtra(EXTRA + "token")) {
					final int type = intent.getIntExtra("_wxapi_command_type", 0);
					if (type == 0) {
						return false;
					}
					BaseResp resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
					resp.errCode = BaseResp.ERR_USER_CANCEL;
					handler.onResp(resp);
					return true;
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
