// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app; errCode 0 is success.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public static final int ERR_OK = 0;

	public int errCode;
}
