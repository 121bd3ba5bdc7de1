package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The order-and-pay screen's events: 259 a failed request; 260 the dishes added to the table's
 * booking with a trade opened ("token|tradeNo"), paid by card; 290 the card payment went through:
 * the booking's detail shows.
 */
class DDFOrderHandler extends Handler {

	private final DDFOrderActivity activity;

	DDFOrderHandler(DDFOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 290) {
			Intent detail = new Intent(activity, OrderDetailActivity.class);
			detail.putExtra("flag", 3);
			detail.putExtra("orderId", activity.tableOrderId);
			detail.putExtra("status", "1");
			detail.putExtra("phone", activity.app.userPhone);
			activity.startActivity(detail);
			activity.app.appHelper.finishActivity(activity);
			return;
		}
		activity.removeDialog(262);
		if (message.what == 259) {
			activity.showDialog(263);
		} else if (message.what == 260 && activity.requestType == 1) {
			if (activity.apiResult == null || activity.apiResult.isError) {
				activity.showToast(activity.apiResult == null ? activity.getString(R.string.net_error)
						: activity.apiResult.message);
			} else {
				// placed: the restaurant's dine-in menu starts empty again
				AppState.getInstance().getCartItems(activity.restId, "2").clear();
				String[] trade = activity.apiResult.message.split("\\|");
				activity.tradeToken = trade[0];
				activity.tradeNo = trade[trade.length - 1];
				activity.startDallanexPayment();
			}
		}
	}
}
