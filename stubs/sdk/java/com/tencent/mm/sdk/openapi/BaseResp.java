// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request the app sent (errCode 0 = done).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;

	/** The command the answer belongs to (1: sign-in, 5: pay). */
	public abstract int getType();
}
