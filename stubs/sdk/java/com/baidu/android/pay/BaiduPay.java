// Stand-in for the Baidu wallet SDK's BaiduPay. No wallet can be paid from here, so every payment ends as
// cancelled by the user: onPayResult(2, "statecode={2};order_no={<order_no of orderInfo>};notify={}") on the
// main thread. It never answers paid.
package com.baidu.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class BaiduPay {

	private static final int STATE_CANCELLED = 2;
	private static BaiduPay instance;

	public static synchronized BaiduPay getInstance() {
		if (instance == null) {
			instance = new BaiduPay();
		}
		return instance;
	}

	public void doPay(Activity activity, String orderInfo, final PayCallBack callBack, Map<String, String> bondInfo) {
		final String desc = "statecode={" + STATE_CANCELLED + "};order_no={" + orderNo(orderInfo) + "};notify={}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(STATE_CANCELLED, desc);
			}
		});
	}

	private static String orderNo(String orderInfo) {
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("order_no=")) {
				return pair.substring("order_no=".length());
			}
		}
		return "";
	}
}
