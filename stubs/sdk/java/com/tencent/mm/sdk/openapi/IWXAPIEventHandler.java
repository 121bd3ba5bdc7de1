// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives WeChat's answers from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
