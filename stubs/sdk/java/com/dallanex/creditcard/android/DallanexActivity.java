// Stand-in for the Dallanex credit-card pay SDK's entry screen. No card can be charged from here, so it answers
// every trade (extra tradNo, payType) as not paid: result code 88888 with extra resultCode "0001" and its
// resultMessage, at once. It never answers "0000" (paid).
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DallanexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("resultCode", "0001");
		result.putExtra("resultMessage", "支付未完成");
		setResult(88888, result);
		finish();
	}
}
