/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the current intent to the IWXAPI,
 * which calls back onResp on this activity. For a type 5 response, errCode 0 shows a success toast
 * and logs an OrderPay analytics event, and any other code shows a failure toast. Either way the
 * screen finishes and opens OrderDetailActivity for the order id saved under "orderID" in
 * file_config.
 */
package com.tortavan.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.OrderDetailActivity;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;
	private PreferencesUtils _config;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
        _config = new PreferencesUtils(this, "file_config");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handled.
		this.setIntent(intent);
		wxApi.handleIntent(intent,this);
	}
	
	@Override
	public final void onResp(BaseResp resp) {
		// Responses of other types are ignored, leaving this screen open.
		String st = "onPayFinish, errCode = " + resp.errCode;
		// 5: WeChat pay response
		if (resp.getType() == 5){
			String result_msg;
			switch (resp.errCode) {
			case 0:
				result_msg = "支付成功";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("paySuccessMethod", "微信");
				MobclickAgent.onEvent(this, "OrderPay", map);
				break;
			default:
				result_msg = "支付失败";
				break;
			}
			// The toast is shown before finish; starting the next activity after finish still
			// works because this activity's context stays valid until it is destroyed.
			MyApp.showToast(result_msg);
			finish();
			
			// If no order id was saved, an empty string is passed as "info".
			String orderId = _config.getString("orderID", "");
			Intent intent = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
			intent.putExtra("info", orderId);
			startActivity(intent);
		}
	}
	

}
