/*
 * Receives WeChat's reply to a sign-in request. onCreate, or onNewIntent when the screen is
 * reused, hands the intent to the WeChat API, which calls back onResp. A successful auth reply's
 * token, expiry and user name go into the shared WeixinUtil, which is then told the sign-in
 * succeeded.
 */
package com.tortavan.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a sign-in request comes here (WeChat starts <package>.wxapi.WXEntryActivity): the token is
 * handed to WeixinUtil, which tells its listener, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		// Finishes as soon as the intent has been handed over, so the screen shows nothing of its
		// own.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent first, so getIntent later returns this reply and not the one the screen was
		// started with.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth reply with ERR_OK is used; cancelled or denied replies and other
		// response types reach no further than this check.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			WeixinUtil weixin = WeixinUtil.getInstance(this);
			weixin.setToken(auth.token);
			weixin.setExpires(String.valueOf(auth.expireDate));
			weixin.setUserName(auth.userName);
			weixin.AuthSuccessed();
		}
	}
}
