package com.tortavan.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.OrderDetailActivity;
import com.tortavan.app.b.e;
import com.tencent.b.a.h.b;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements b{
	private com.tencent.b.a.h.a wxApi;
	private com.tortavan.app.j.b.a _config;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
        _config = new com.tortavan.app.j.b.a(this, "file_config");
		wxApi = com.tencent.b.a.h.e.a(this, "YOUR_WECHAT_APP_ID");
		wxApi.a(getIntent(), this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the newly delivered intent instead of the launching one.
		this.setIntent(intent);
		wxApi.a(intent,this);
	}
	
	@Override
	public final void a(com.tencent.b.a.d.b resp) {
		String st = "onPayFinish, errCode = " + resp.a;
		// 5: WeChat pay response
		if (resp.a() == 5){
			String result_msg;
			switch (resp.a) {
			case 0:
				result_msg = "支付成功";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("paySuccessMethod", "微信");
				e.a(this, "OrderPay", map);
				break;
			default:
				result_msg = "支付失败";
				break;
			}
			MyApp.a(result_msg);
			// finish() does not end this method; the order detail still opens with the saved
			// orderID, or "" if none was stored.
			finish();
			
			String orderId = _config.a("orderID", "");
			Intent intent = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
			intent.putExtra("info", orderId);
			startActivity(intent);
		}
	}
	

}
