package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The dine-in confirmation's replies: 259 a failed request; 260 the order placed
 * ("orderNumber|restId|customerId"), shown on its success screen.
 */
class NextOrderHandler extends Handler {

	private final InsideOrderNextActivity activity;

	NextOrderHandler(InsideOrderNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what == 259) {
			activity.showDialog(263);
		} else if (message.what == 260) {
			if (activity.orderResult == null || activity.orderResult.isError) {
				activity.showToast(activity.orderResult == null ? activity.getString(R.string.net_error)
						: activity.orderResult.message);
			} else {
				// placed: the restaurant's dine-in menu starts empty again
				AppState.getInstance().getCartItems(activity.insideOrder.restId, "2").clear();
				Intent next = new Intent(activity, InsideOrderSuccessActivity.class);
				next.putExtra("msg", activity.orderResult.message);
				next.putExtra("phone", activity.phoneText.getText().toString());
				activity.startActivity(next);
				activity.app.appHelper.finishActivity(activity);
			}
		}
	}
}
