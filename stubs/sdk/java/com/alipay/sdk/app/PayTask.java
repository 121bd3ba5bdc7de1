// Stand-in for the Alipay SDK's PayTask. No account can be paid from here, so pay() answers what Alipay answers
// when the user leaves the cashier: resultStatus 6001 (cancelled). It never answers 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
