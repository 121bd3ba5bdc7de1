/*
 * Shows a summary of a table booking passed in as the serializable extra "tableOrder", together
 * with hotline and address extras, and offers two next steps. onCreate turns the booking into
 * label|value rows for OrderInfoAdapter, leaving out the diner name when empty and showing a
 * placeholder for an empty remark, and adds a footer with two buttons. goButton forwards the
 * booking to OrderSuccessActivity; nowButton opens MenuActivity for the booked restaurant with an
 * invitation text built from the booking.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class OrderNextActivity extends BaseActivity {

	private ListView listView = null;
	private com.tortavan.model.TableOrder tableOrder = null;
	private View bottomBar = null;
	private Button goButton = null, nowButton = null;
	private String hotLine = null, address = null;

	@Override
	public void onClick(View v) {
		// Forwards the booking fields and the hotline and address extras, so OrderSuccessActivity
		// can show the order id and rebuild the invitation text.
		if (v == goButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", tableOrder.restId);
			intent.putExtra("orderId", tableOrder.orderId);
			intent.putExtra("restName", tableOrder.restName);
			intent.putExtra("name", tableOrder.name);
			intent.putExtra("phone", tableOrder.phone);
			intent.putExtra("time", tableOrder.time);
			intent.putExtra("hotLine", hotLine);
			intent.putExtra("address", address);
			intent.putExtra("packagingFee", 0);
			intent.putExtra("packLadder", 0);
			intent.putExtra("isPF", false);
			intent.putExtra("fixedDeliveryCharge", 0);
			intent.putExtra("delMinOrderAmount", 0);
			intent.putExtra("freeDeliveryLine", 0);
			intent.setClass(this, OrderSuccessActivity.class);
			startActivity(intent);
		} else if (v == nowButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", tableOrder.restId);
			intent.putExtra("restName", tableOrder.restName);
			// menuType "2" with tableOrderId ties the menu to this booking, as OrderDetailActivity
			// and OrderSuccessActivity also do for table orders.
			intent.putExtra("menuType", "2");
			intent.putExtra("tableOrderId", tableOrder.orderId);
			intent.putExtra("packagingFee", 0);
			intent.putExtra("packLadder", 0);
			intent.putExtra("isPF", false);
			intent.putExtra("fixedDeliveryCharge", 0);
			intent.putExtra("delMinOrderAmount", 0);
			intent.putExtra("freeDeliveryLine", 0);
			intent.putExtra("personNum", tableOrder.personNum);
			// Same invitation wording that OrderSuccessActivity builds when it gets no content
			// extra.
			intent
					.putExtra(
							"content",
							"[饭点] "
									+ "邀请：我订了"

									+ tableOrder.time 
									+ "的" 
									+ tableOrder.restName
									+ "餐厅，电话:" + hotLine
									+ ",地址是" + address + ","
									+ tableOrder.name + "订位。到时见！");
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
		setContentView(R.layout.order_next);
		super.initTitleBar(getString(R.string.back),
				"订台信息", null, R.id.order_next_title_bar);
		listView = (ListView) findViewById(R.id.order_next_lv);

		Intent intent = getIntent();
		// The tableOrder extra is required: every row and both buttons read its fields.
		tableOrder = (com.tortavan.model.TableOrder) intent.getSerializableExtra("tableOrder");
		hotLine = intent.getStringExtra("hotLine");
		address = intent.getStringExtra("address");
		Resources res = getResources();
		ArrayList orderItems = new ArrayList();
		orderItems.add(res.getString(R.string.rest_name) + "|"
				+ tableOrder.restName);
		orderItems.add(res.getString(R.string.order_name) + "|"
				+ tableOrder.name);
		orderItems.add(res.getString(R.string.phone) + "|"
				+ tableOrder.phone);
		String dinnerName = tableOrder.dinnerName;
		// Only an empty diner name leaves out its row.
		if (!"".equals(dinnerName)) {
			orderItems.add(res.getString(R.string.dinner_name) + "|"
					+ dinnerName);
		}
		orderItems.add(res.getString(R.string.meal_num) + "|"
				+ tableOrder.personNum);
		orderItems.add(res.getString(R.string.meal_time) + "|"
				+ tableOrder.time);
		orderItems.add(res.getString(R.string.seat_request) + "|"
				+ tableOrder.seatRequest);
		String remark = tableOrder.remark;
		// An empty remark is shown with a placeholder text rather than a blank value.
		if ("".equals(remark)) {
			remark = "无";
		}
		orderItems.add(res.getString(R.string.remark) + "|" + remark);
		bottomBar = LayoutInflater.from(OrderNextActivity.this).inflate(
				R.layout.ddf_bottom_bar, null);
		goButton = (Button) bottomBar.findViewById(R.id.ddf_bottom_bar_go_btn);
		goButton.setOnClickListener(this);
		nowButton = (Button) bottomBar
				.findViewById(R.id.ddf_bottom_bar_now_btn);
		nowButton.setOnClickListener(this);
		// Footer added before setAdapter below, so the buttons appear as the list's last row.
		listView.addFooterView(bottomBar);
		com.tortavan.adapter.OrderInfoAdapter adapter = new com.tortavan.adapter.OrderInfoAdapter(
				OrderNextActivity.this, orderItems, "", "", "", "", "", "");
		listView.setAdapter(adapter);

	}

}
