// Stand-in for the WeChat SDK's IWXAPI: the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(SendAuth.Req req);

	/** Hands the answer that WeChat started the app's entry screen with to the handler; false when there is none. */
	boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler);
}
