// Stand-in for the WeChat SDK's IWXAPIEventHandler: what the app's wxapi entry screens implement to get WeChat's
// requests and answers from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	default void onReq(BaseReq req) {
	}

	void onResp(BaseResp resp);
}
