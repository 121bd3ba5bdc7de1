/*
 * Shows the result of a placed take-out order and leads on to its details. onCreate empties
 * app.cartItems, reads the order id and user id from the "|"-separated msg extra, and picks the
 * paid or unpaid icon; the button closes the registered activities and opens the order detail
 * screen.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TakeOutOrderSuccessActivity extends BaseActivity {
	
	private TextView idView = null;
	private Button orderButton = null;
	
	private String orderId = null, phone = null;

	private ImageView payStatusIcon = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_order_success);
		app.cartItems = null;
		super.initTitleBar(getString(R.string.back), getString(R.string.order_success),
				null, R.id.take_out_order_success_title_bar);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		// msg must hold at least two fields, so "A12|34" gives order id A12 and stores 34 as
		// app.userId.
		String tempMsg[] = msg.split("\\|");
		orderId = tempMsg[0];
		app.userId = tempMsg[1];
		phone = intent.getStringExtra("phone");
		idView = (TextView) findViewById(R.id.take_out_order_success_id_tv);
		idView.setText(String.format(
				getString(R.string.take_out_order_success_id), orderId));

		// Defaults to false, so a missing extra shows the unpaid icon.
		boolean isPaySuccess = intent.getBooleanExtra("isPaySuccess", false);

		payStatusIcon = (ImageView)findViewById(R.id.tate_out_order_success_pay_iv);
		if(isPaySuccess) {
			payStatusIcon.setBackgroundResource(R.drawable.order_status_paid);
		}else{
			payStatusIcon.setBackgroundResource(R.drawable.order_status_unpaid);
		}

		orderButton = (Button) findViewById(R.id.take_out_order_success_btn);
		orderButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == orderButton) {
			// finishAll runs before the detail screen starts, which gets flag 1, status "1", the
			// order id and the phone.
			app.appHelper.finishAll();
			Intent intent= new Intent();
			intent.putExtra("flag", 1);
			intent.putExtra("orderId", orderId);
			intent.putExtra("phone", phone);
			intent.putExtra("status", "1");
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}
