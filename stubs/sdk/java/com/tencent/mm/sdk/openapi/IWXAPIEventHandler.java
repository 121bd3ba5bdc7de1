// Stand-in for the WeChat SDK's IWXAPIEventHandler: what the app's wxapi entry screen implements to get WeChat's
// requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
