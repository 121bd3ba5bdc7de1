package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * The take-out confirmation's events: 259 a failed request; 260 the order placed
 * ("orderId|userId", with "|tradeNo" when paid online): paid on delivery it is done, paid online
 * the card payment starts; 290 the card payment went through.
 */
class TakeOutOrderHandler extends Handler {

	private final TakeOutOrderNextActivity activity;

	TakeOutOrderHandler(TakeOutOrderNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 290) {
			TakeOutOrderNextActivity.showOrderSuccess(activity, true);
			return;
		}
		activity.removeDialog(262);
		if (message.what == 259) {
			activity.showDialog(263);
		} else if (message.what == 260 && activity.step == 1) {
			if (activity.payResult == null || activity.payResult.isError) {
				activity.showToast(activity.payResult == null ? activity.getString(R.string.net_error)
						: activity.payResult.message);
			} else {
				// placed: the restaurant's take-out menu starts empty again
				AppState.getInstance().getCartItems(activity.restId, "1").clear();
				if (activity.payType == 1) {
					TakeOutOrderNextActivity.showOrderSuccess(activity, false);
				} else {
					String[] placed = activity.payResult.message.split("\\|");
					activity.tradeNo = placed[placed.length - 1];
					activity.startPayment();
				}
			}
		}
	}
}
