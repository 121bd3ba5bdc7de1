package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The selected dishes' replies: dishes added to an order (request 1) are confirmed with dialog 270;
 * a dine-in bill (request 2) goes on with the dishes to the order-and-pay screen.
 */
class MenuResponseHandler extends Handler {

	private final SelectedMenuActivity activity;

	MenuResponseHandler(SelectedMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (message.what == 259) {
			activity.showRequestFailure(message.obj);
		} else if (message.what == 260) {
			if (activity.orderResult == null || activity.orderResult.isError) {
				activity.showToast(activity.orderResult == null ? activity.getString(R.string.net_error)
						: activity.orderResult.message);
			} else if (activity.requestType == 1) {
				// added to the order: the restaurant's dine-in menu starts empty again
				AppState.getInstance().getCartItems(activity.restId, "2").clear();
				activity.showDialog(270);
			} else if (activity.requestType == 2) {
				activity.app.cache = activity.selectedItems;
				Intent intent = new Intent(activity, DDFOrderActivity.class);
				intent.putExtra("restId", activity.restId);
				intent.putExtra("tableOrderId", activity.intent.getStringExtra("tableOrderId"));
				intent.putExtra("insideOrder", activity.diningOrder);
				activity.startActivity(intent);
			}
		}
	}
}
