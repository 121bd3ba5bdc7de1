package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.adapter.OrderListAdapter;

import java.util.ArrayList;

/**
 * The order lists' replies: 259 a failed request; 260 a page of the tab's orders added to the
 * list; a page of fewer than ten is the last, and the loading row goes.
 */
class OrderListHandler extends Handler {

	private final OrderListActivity activity;

	OrderListHandler(OrderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		activity.progressBar.setVisibility(View.GONE);
		if (message.what == 259) {
			activity.page = Math.max(1, activity.page - 1);
			activity.showDialog(263);
		} else if (message.what == 260) {
			if (activity.parsedOrders == null || activity.parsedOrders.isError) {
				activity.page = Math.max(1, activity.page - 1);
				activity.showToast(activity.parsedOrders == null ? activity.getString(R.string.net_error)
						: activity.parsedOrders.message);
				return;
			}
			if (activity.orderItems == null) {
				activity.orderItems = new ArrayList();
			}
			activity.orderItems.addAll(activity.orders);
			// the order records (OrderRecordActivity) are the orders as this list has loaded them
			ArrayList records = AppState.getInstance().getOrderRecords();
			records.clear();
			records.addAll(activity.orderItems);
			if (activity.page == 1 && activity.listView.getFooterViewsCount() == 0) {
				activity.listView.addFooterView(activity.footerView);
			}
			if (activity.orders.size() < 10) {
				activity.listView.removeFooterView(activity.footerView);
			}
			if (activity.adapter == null) {
				activity.adapter = new OrderListAdapter(activity, activity.orderItems);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			activity.listView.setVisibility(View.VISIBLE);
		}
	}
}
