package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

import com.tortavan.adapter.OrderInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order detail's replies: 259 a failed request; 260 the order (its rows shown, its restaurant
 * and invitation text kept for the actions) or the answer to a service request, after which the
 * screen is a dine-in order's again.
 */
class OrderDetailHandler extends Handler {

	private final OrderDetailActivity activity;

	OrderDetailHandler(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what == 259) {
			activity.showDialog(263);
		} else if (message.what == 260) {
			if (activity.orderDetail == null || activity.orderDetail.isError || activity.orderType == 4) {
				activity.showToast(activity.orderDetail == null ? activity.getString(R.string.net_error)
						: activity.orderDetail.message);
				if (activity.orderType == 4) {
					activity.orderType = 2;
				}
				return;
			}
			try {
				JSONObject order = new JSONObject(activity.orderDetail.message);
				activity.restId = order.optString("restId");
				activity.restName = order.optString("restName");
				activity.remarkContent = order.optString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.detailListView.setAdapter(new OrderInfoAdapter(activity, activity.detailItems, "", "", "", "",
					"", ""));
		}
	}
}
