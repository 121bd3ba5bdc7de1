/*
 * Confirms a placed booking: onCreate copies the order and restaurant fields from the launching
 * intent, shows the order id in a formatted line and wires three buttons. The notify button sends
 * either the given content extra or an invitation built from time, restaurant, hotline, address
 * and name. The order button opens the booking in OrderDetailActivity, and the menu button opens
 * MenuActivity for this booking with the fee and delivery extras passed through.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OrderSuccessActivity extends BaseActivity{
	
	/**
	 * Kept so onClick can forward the fee, delivery and restaurant name extras it was started
	 * with.
	 */
	private Intent launchIntent = null;
	private TextView orderIdTv = null;
	private String restId = null, orderId = null, restName = null, name = null,
		time = null, hotLine = null, address = null, phone = null;

	private Button notifyFriendButton = null, examineOrderButton = null,
			examineMenuButton = null;
	
	/**
	 * Null unless the caller passed a content extra; then onClick builds the invitation itself.
	 */
	private String content = null;

	@Override
	public void onClick(View v) {
		if (v == notifyFriendButton) {
			Intent intent = new Intent();
			if (content == null) {
				intent
						.putExtra(
								"content",
								"[饭点] " + "邀请：我订了" + time + "的" + restName
										+ "餐厅，电话:" + hotLine +",地址是" + address 
										+ "," + name + "订位。到时见！");
			} else {
				intent.putExtra("content", content);
			}
			intent.setClass(this, NotifyFriendActivity.class);
			startActivity(intent);
		} else if (v == examineOrderButton) {
			Intent intent = new Intent();
			// Flag 3 with status "1" makes OrderDetailActivity load it as a table order and add
			// its notify and menu footer.
			intent.putExtra("flag", 3);
			intent.putExtra("orderId", orderId);
			intent.putExtra("status", "1");
			intent.putExtra("phone", phone);
			intent.putExtra("name", name);
			intent.setClass(this, OrderDetailActivity.class);
			startActivity(intent);
		} else if (v == examineMenuButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", restId);
			intent.putExtra("restName", launchIntent.getStringExtra("restName"));
			intent.putExtra("menuType", "2");
			intent.putExtra("tableOrderId", orderId);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			// These are read as floats, with 0 or false as default, and passed on unchanged.
			intent.putExtra("packagingFee", launchIntent.getFloatExtra("packagingFee", 0));
			intent.putExtra("packLadder", launchIntent.getFloatExtra("packLadder", 0));
			intent.putExtra("isPF", launchIntent.getBooleanExtra("isPF", false));
			intent.putExtra("fixedDeliveryCharge", launchIntent.getFloatExtra("fixedDeliveryCharge", 0));
			intent.putExtra("delMinOrderAmount", launchIntent.getFloatExtra("delMinOrderAmount", 0));
			intent.putExtra("freeDeliveryLine", launchIntent.getFloatExtra("freeDeliveryLine", 0));
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		launchIntent = getIntent();
		restId = launchIntent.getStringExtra("restId");
		restName = launchIntent.getStringExtra("restName");
		orderId = launchIntent.getStringExtra("orderId");
		time = launchIntent.getStringExtra("time");
		phone = launchIntent.getStringExtra("phone");
		name = launchIntent.getStringExtra("name");
		hotLine = launchIntent.getStringExtra("hotLine");
		address = launchIntent.getStringExtra("address");
		content = launchIntent.getStringExtra("content");
		super.initTitleBar(getString(R.string.back),
				getString(R.string.order_success), null, R.id.order_success_title_bar);
		
		orderIdTv = (TextView) findViewById(R.id.order_success_id_tv);
		// The order_success_id string is used as a format with orderId as its argument.
		orderIdTv.setText(String.format(getString(R.string.order_success_id),
				orderId));
		notifyFriendButton = (Button) findViewById(R.id.order_success_notify_friend_btn);
		notifyFriendButton.setOnClickListener(this);
		examineOrderButton = (Button) findViewById(R.id.order_success_examine_order_btn);
		examineOrderButton.setOnClickListener(this);

		examineMenuButton  = (Button) findViewById(R.id.order_success_examine_rest_menu_btn);
		examineMenuButton.setOnClickListener(this);
		examineMenuButton = (Button) findViewById(R.id.order_success_examine_rest_menu_btn);
		examineMenuButton.setOnClickListener(this);
		
	}
}
