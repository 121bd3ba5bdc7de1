// Stand-in for the WeChat SDK's SendAuth: the sign-in request and WeChat's answer to it.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String token;
		public int expireDate;
		public String userName;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}
}
