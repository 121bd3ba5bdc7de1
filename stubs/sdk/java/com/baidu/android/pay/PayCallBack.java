// Stand-in for the Baidu wallet SDK's PayCallBack: how BaiduPay reports the end of a payment.
package com.baidu.android.pay;

public interface PayCallBack {

	boolean isPreCashier();

	boolean isHideLoadingDialog();

	void onPayResult(int stateCode, String payDesc);
}
