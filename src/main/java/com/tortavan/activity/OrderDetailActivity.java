/*
 * Loads one order's details and, for dine-in or table orders still in an open status, adds a
 * footer of action buttons. onCreate reads the order type, id, status and customer from the
 * launching intent, builds a signed JSON request and sends it to the endpoint for that type.
 * onResult parses the reply into orderDetail and detailItems and posts a 259 or 260 message to
 * OrderDetailHandler. Footer buttons either open other screens with extras or send a reminder
 * through sendReminder, which shares the same onResult path and is told apart only by orderType.
 * onResume sends the dine-in request again when AppState.needRefresh is set.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity implements
		ResponseListener {

	/**
	 * Replaced by each successful reply; left unchanged when the body is empty.
	 */
	OrderResult orderDetail = null;
	ListView detailListView = null;
	/**
	 * Rebuilt on each successful reply as label|value rows whose first row is the order id; a
	 * reminder reply leaves only that first row.
	 */
	ArrayList detailItems = null;
	String customerName = null, customerPhone = null;
	// flag: 1=订餐(Dingcan)，2=店内就餐(Dine)，3=订座(Tabel)，4=催单请求
	int orderType;
	/**
	 * Both come from the launching intent; orderStatus only decides in onCreate whether a footer
	 * of action buttons is added.
	 */
	String orderId = null, orderStatus = null;

	String restId = null, restName = null, remarkContent = null;

	// 店内快餐订单
	private View bottomBarView = null;
	private Button addButton = null, payButton = null, serveButton = null,
			hastenButton = null, cancelOptionButton = null;

	// 订座订单
	private Button notifyFriendButton = null, examineMenuButton = null;
	/**
	 * Sent as Type by sendReminder; stays -1 until a pay, serve or hasten press sets it.
	 */
	private int reminderType = -1;

	/**
	 * Sets orderType to 4 so the reply is parsed by parseOrderResult; the handler makes it 2 again once the
	 * reply is shown, so the type-2 refresh in onResume goes on. cancel is sent as "Cancel", 0 or 1.
	 */
	private void sendReminder(int cancel) {
		orderType = 4;// the reply is parsed as a reminder result
		// 262: progress dialog
		showDialog(262);
		JsonMap jsonObj = null;
		try {
			jsonObj = new JsonMap();
			jsonObj.put("OrderId", orderId);
			jsonObj.put("Type", reminderType);
			// The reminder is signed over the order id, while the detail requests in onCreate and
			// onResume are signed over the phone.
			jsonObj.put("Sign", SignUtils.sign(orderId));
			jsonObj.put("Cancel", cancel);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this, "Order/Reminder?jsonUserInfo=",
				jsonObj.toString());
		httpTask.execute();
	}

	/**
	 * Failure codes 257-259 are all posted as 259, with the original code in msg.obj. A 260 is
	 * posted even when the body is empty or parsing throws; orderDetail is then left as it was, or
	 * null if parsing threw.
	 * Any other code posts a message with what 0.
	 */
	@Override
	public final void onResult(int what, Object data) {
		Message msg = new Message();
		// 257-259: request failed, 260: response received
		switch (what) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = what;
			break;
		case HttpRequest.SUCCESS:
			String result = (String) data;
			if (result.length() > 0) {
				try {
					// A new list per reply keeps rows from an earlier load, such as the one before
					// an onResume refresh, from piling up.
					detailItems = new ArrayList();
					detailItems.add("订单号|" + orderId);
					// Types 1 to 3 share one parser and differ only in the endpoint picked in
					// onCreate; type 4 is the value sendReminder sets.
					if (orderType == 1) {
						orderDetail = JsonParser.parseOrderInfo(result,
								detailItems, getResources());
					} else if (orderType == 2) {
						orderDetail = JsonParser.parseOrderInfo(result,
								detailItems, getResources());
					} else if (orderType == 3) {
						orderDetail = JsonParser.parseOrderInfo(result,
								detailItems, getResources());
					} else if (orderType == 4) {
						orderDetail = JsonParser.parseOrderResult(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					orderDetail = null;
				}
			}
			msg.what = 260;
			break;
		default:
			break;
		}

		handler.sendMessage(msg);
	}

	private Handler handler = new OrderDetailHandler(this);

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", restId);
			intent.putExtra("menuType", "2");
			intent.putExtra("orderId", orderId);
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
		} else if (v == payButton) {
			// Type codes: pay 2, serve 1, hasten 0, each sent with Cancel 0.
			reminderType = 2;
			sendReminder(0);
		} else if (v == serveButton) {
			reminderType = 1;
			sendReminder(0);
		} else if (v == hastenButton) {
			reminderType = 0;
			sendReminder(0);
		} else if (v == cancelOptionButton) {
			// Cancel keeps the last reminderType, so it refers to the most recent pay, serve or
			// hasten request, or sends -1 if none was made.
			sendReminder(1);
		} else if (v == notifyFriendButton) {
			Intent intent = new Intent();
			intent.putExtra("content", remarkContent);
			intent.setClass(this, NotifyFriendActivity.class);
			startActivity(intent);
		} else if (v == examineMenuButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", restId);
			intent.putExtra("restName", restName);
			intent.putExtra("menuType", "2");
			intent.putExtra("tableOrderId", orderId);
			intent.putExtra("name", customerName);
			intent.putExtra("phone", customerPhone);
			// Fee and delivery extras are fixed at 0 on this path, which opens the menu for a
			// table order.
			intent.putExtra("packagingFee", 0);
			intent.putExtra("packLadder", 0);
			intent.putExtra("isPF", false);
			intent.putExtra("fixedDeliveryCharge", 0);
			intent.putExtra("delMinOrderAmount", 0);
			intent.putExtra("freeDeliveryLine", 0);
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
		setContentView(R.layout.order_detail);
		super.initTitleBar(getString(R.string.back),
				getString(R.string.order_detail), null, R.id.order_detail_title_bar);
		detailListView = (ListView) findViewById(R.id.order_detail_lv);

		Intent intent = getIntent();
		// A missing flag gives 0, which matches none of the three types, so no footer is added.
		orderType = intent.getIntExtra("flag", 0);
		customerName = intent.getStringExtra("name");
		customerPhone = intent.getStringExtra("phone");
		orderId = intent.getStringExtra("orderId");
		orderStatus = intent.getStringExtra("status");
		// Buttons appear only for statuses "1", "2" and "11", and only for dine-in (type 2) or
		// table (type 3) orders; any other order shows the list alone.
		if ("1".equals(orderStatus) || "2".equals(orderStatus)
				|| "11".equals(orderStatus)) {
			if (orderType == 2) {
				bottomBarView = LayoutInflater.from(OrderDetailActivity.this)
						.inflate(R.layout.inside_order_detail_bottom_bar, null);
				addButton = (Button) bottomBarView
						.findViewById(R.id.inside_order_detail_add_btn);
				addButton.setOnClickListener(this);
				payButton = (Button) bottomBarView
						.findViewById(R.id.inside_order_detail_pay_btn);
				payButton.setOnClickListener(this);
				serveButton = (Button) bottomBarView
						.findViewById(R.id.inside_order_detail_serve_btn);
				serveButton.setOnClickListener(this);
				hastenButton = (Button) bottomBarView
						.findViewById(R.id.inside_order_detail_hasten_btn);
				hastenButton.setOnClickListener(this);
				cancelOptionButton = (Button) bottomBarView
						.findViewById(R.id.inside_order_detail_cancel_option_btn);
				cancelOptionButton.setOnClickListener(this);
				// The footer becomes the last row of the detail list, so it scrolls with the
				// items.
				detailListView.addFooterView(bottomBarView);

			} else if (orderType == 3) {
				bottomBarView = LayoutInflater.from(OrderDetailActivity.this)
						.inflate(R.layout.table_order_detail_bottom_bar, null);
				notifyFriendButton = (Button) bottomBarView
						.findViewById(R.id.table_order_detail_bottom_bar_notify_friend_btn);
				notifyFriendButton.setOnClickListener(this);
				examineMenuButton = (Button) bottomBarView
						.findViewById(R.id.table_order_detail_bottom_bar_examine_rest_menu_btn);
				examineMenuButton.setOnClickListener(this);
				detailListView.addFooterView(bottomBarView);
			}
		}

		JsonMap jsonObj = null;
		try {
			jsonObj = new JsonMap();
			jsonObj.put("Mobile", customerPhone);
			jsonObj.put("OrderId", orderId);
			// Signed over the customer phone; onResume builds the same body for its refresh.
			jsonObj.put("Sign", SignUtils.sign(customerPhone));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		String requestUrl = null;
		showDialog(262);
		// Each type has its own detail endpoint; onResult later parses the reply according to the
		// same orderType.
		if (orderType == 1) {
			requestUrl = "Dingcan/GetOrderInfo?jsonUserInfo=";
		} else if (orderType == 2) {
			requestUrl = "Order/GetDineOrderInfo?jsonUserInfo=";
		} else if (orderType == 3) {
			requestUrl = "Order/TabelOrderDetail?jsonUserInfo=";
		}
		httpTask = new HttpRequest(this, this, requestUrl, jsonObj.toString());
		httpTask.execute();
	}

	@Override
	protected void onResume() {
		// Only dine-in orders reload here; needRefresh is read but not cleared in this class.
		if (AppState.needRefresh) {
			if (orderType == 2) {
				JsonMap jsonObj = null;
				try {
					jsonObj = new JsonMap();
					jsonObj.put("Mobile", customerPhone);
					jsonObj.put("OrderId", orderId);
					jsonObj.put("Sign", SignUtils.sign(customerPhone));
				} catch (JsonException e) {
					e.printStackTrace();
				}
				showDialog(262);
				httpTask = new HttpRequest(this, this,
						"Order/GetDineOrderInfo?jsonUserInfo=",
						jsonObj.toString());
				httpTask.execute();
			}
		}
		super.onResume();
	}

}
