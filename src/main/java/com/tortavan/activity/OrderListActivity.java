/*
 * Shows the user's orders in three tabs, each with its own list endpoint, and loads them ten per
 * page. Tab clicks, onCreate, onResume and scrolling to the list's end set page and requestUrl and
 * then call loadOrders, which cancels any pending request and sends a new signed one. onResult
 * parses each reply into orders and parsedOrders and posts 259 or 260 to OrderListHandler. Tapping
 * a row opens OrderDetailActivity with the current tabType as its flag, so the tab numbering must
 * match the flag values that screen expects.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tortavan.model.OrderListItem;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ResponseListener {

	OrderResult parsedOrders = null;
	private Button allTabButton = null;
	private Button dineTabButton = null;
	private Button tableTabButton = null;
	/**
	 * 1-based page sent as Page; reset to 1 on each tab switch and on the dine-in refresh, and
	 * raised by one when the list is scrolled to its end.
	 */
	int page = 1;
	/**
	 * Reused across replies and cleared before each parse, so it holds only the latest page's
	 * parsed orders.
	 */
	ArrayList orders = null;
	ArrayList orderItems = null;
	ListView listView = null;
	View footerView = null;
	private LayoutInflater inflater = null;
	ProgressBar progressBar = null;
	com.tortavan.adapter.OrderListAdapter adapter = null;
	/**
	 * 1, 2 or 3 for the left, middle and right tab; passed to JsonParser.parseOrderList and as the
	 * flag of OrderDetailActivity.
	 */
	private int tabType = 1;
	private String requestUrl = null;
	private String userId = null;

	/**
	 * The first button is styled as selected, with white text; the other two get light red text,
	 * each with the drawable passed beside it.
	 */
	private void setTabStyles(Button b1, int s1, Button b2, int s2, Button b3,
			int s3) {
		b1.setBackgroundResource(s1);
		Resources res = getResources();
		b1.setTextColor(res.getColor(R.color.white));
		b2.setBackgroundResource(s2);
		b2.setTextColor(res.getColor(R.color.light_red));
		b3.setBackgroundResource(s3);
		b3.setTextColor(res.getColor(R.color.light_red));
	}

	private void loadOrders() {
		// A reply still on its way belongs to the tab before this one.
		if (httpTask != null) {
			httpTask.cancel();
		}
		// Later pages show the footer's progress bar instead, which onScrollStateChanged turns on.
		if (page <= 1) {
			// 262: progress dialog
			showDialog(262);
		}
		JsonMap jsonObj = null;
		try {
			jsonObj = new JsonMap();
			jsonObj.put("UserId", userId);
			jsonObj.put("Page", page);
			jsonObj.put("PageSize", 10);
			jsonObj.put("Sign", SignUtils.sign(userId));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this, requestUrl, jsonObj.toString());
		httpTask.execute();
	}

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
					if (orders == null) {
						orders = new ArrayList();
					} else {
						orders.clear();
					}
					parsedOrders = JsonParser.parseOrderList(result, orders,
							tabType);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 259;
					msg.obj = 259;
					break;
				}
			}
			// An empty body still gives 260, leaving orders and parsedOrders as the last reply set
			// them.
			msg.what = 260;
			break;
		default:
			break;
		}

		handler.sendMessage(msg);
	}

	private Handler handler = new OrderListHandler(this);

	@Override
	public void onClick(View v) {
		if (v == allTabButton) {
			// Pressing the tab already shown does nothing; otherwise the tab resets paging,
			// switches endpoint and restyles before loading.
			if (tabType != 1) {
				tabType = 1;
				page = 1;
				requestUrl = "Dingcan/OrderInfoList?jsonUserInfo=";
				setTabStyles(allTabButton, R.drawable.left_btn_pressed,
						dineTabButton, R.drawable.middle_btn_normal,
						tableTabButton, R.drawable.right_btn_normal);
				// The old tab's rows are dropped and the list hidden, so onItemClick finds no rows
				// while the new tab loads.
				if (orderItems != null) {
					orderItems.clear();
					listView.setVisibility(View.GONE);
				}
				loadOrders();
			}
		} else if (v == dineTabButton) {
			if (tabType != 2) {
				tabType = 2;
				page = 1;
				requestUrl = "Order/DineOrderInfoList?jsonUserInfo=";
				setTabStyles(dineTabButton, R.drawable.middle_btn_pressed,
						allTabButton, R.drawable.left_btn_normal,
						tableTabButton, R.drawable.right_btn_normal);
				if (orderItems != null) {
					orderItems.clear();
					listView.setVisibility(View.GONE);
				}
				loadOrders();
			}
		} else if (v == tableTabButton) {
			if (tabType != 3) {
				tabType = 3;
				page = 1;
				requestUrl = "Order/TabelOrderList?jsonUserInfo=";
				setTabStyles(tableTabButton, R.drawable.right_btn_pressed,
						dineTabButton, R.drawable.middle_btn_normal,
						allTabButton, R.drawable.left_btn_normal);
				if (orderItems != null) {
					orderItems.clear();
					listView.setVisibility(View.GONE);
				}
				loadOrders();
			}
		} else {
			super.onClick(v);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		// Clearing the flag here means only a refresh requested after this screen opened reloads
		// the dine-in tab in onResume.
		AppState.needRefresh = false;
		super.initTitleBar(getString(R.string.back),
				getString(R.string.my_order), null, R.id.order_list_title_bar);
		allTabButton = (Button) findViewById(R.id.order_list_left_btn);
		allTabButton.setOnClickListener(this);
		dineTabButton = (Button) findViewById(R.id.order_list_middle_btn);
		dineTabButton.setOnClickListener(this);
		tableTabButton = (Button) findViewById(R.id.order_list_right_btn);
		tableTabButton.setOnClickListener(this);
		setTabStyles(allTabButton, R.drawable.left_btn_pressed, dineTabButton,
				R.drawable.middle_btn_normal, tableTabButton,
				R.drawable.right_btn_normal);

		listView = (ListView) findViewById(R.id.order_list_lv);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		inflater = LayoutInflater.from(OrderListActivity.this);
		footerView = inflater.inflate(R.layout.order_list_footer, null);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.order_list_footer_progress_bar);
		// The bar stays hidden until a next-page load starts; while it is shown, scroll events
		// load nothing more.
		progressBar.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		userId = app.userId;
		requestUrl = "Dingcan/OrderInfoList?jsonUserInfo=";
		loadOrders();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The footer row sits at position orderItems.size(), so with 10 orders a tap on position
		// 10 is ignored, as is any tap before rows exist.
		if (orderItems == null || position >= orderItems.size()) {
			return;
		}

		OrderListItem order = (OrderListItem) orderItems
				.get(position);

		Intent intent = new Intent();
		intent.putExtra("flag", tabType);
		intent.putExtra("orderId", order.orderId);
		intent.putExtra("status", order.status);
		intent.putExtra("phone", app.userPhone);
		intent.setClass(this, OrderDetailActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		// reload the dine-in orders when a refresh was requested
		if (AppState.needRefresh && tabType == 2) {
			// Cleared first so the next resume doesn't reload again unless a new refresh is asked
			// for.
			AppState.needRefresh = false;
			tabType = 2;
			page = 1;
			requestUrl = "Order/DineOrderInfoList?jsonUserInfo=";
			if (orderItems != null) {
				orderItems.clear();
			}
			loadOrders();
		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 10 rows it is 11 and reaching position 10 loads
		// the next page. This runs on every scroll state change, and the shown progress bar is
		// what stops a second request for the same end.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !progressBar.isShown()
				&& listView.getFooterViewsCount() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			page++;
			loadOrders();
		}

	}

}
