package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * The dine-in form's events: 284/285 the table booking's number row closing/opening (not booked /
 * booked), 259 a failed request, 260 the priced bill, with which the order goes on to its
 * confirmation.
 */
class InsideOrderHandler extends Handler {

	private final InsideOrderActivity activity;

	InsideOrderHandler(InsideOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 284:
		case 285:
			activity.counter += message.what == 285 ? 1 : -1;
			activity.counter = Math.max(0, Math.min(15, activity.counter));
			activity.dividerLayoutParams.height = activity.counter * 6;
			activity.dividerView.setLayoutParams(activity.dividerLayoutParams);
			if (activity.counter > 0 && activity.counter < 15) {
				sendEmptyMessageDelayed(message.what, 30);
			}
			break;
		case 259:
			activity.removeDialog(262);
			activity.showDialog(263);
			break;
		case 260:
			activity.removeDialog(262);
			if (activity.orderResult == null || activity.orderResult.isError) {
				activity.showToast(activity.orderResult == null ? activity.getString(R.string.net_error)
						: activity.orderResult.message);
			} else {
				Intent next = new Intent(activity, InsideOrderNextActivity.class);
				next.putExtra("insideOrder", activity.insideOrder);
				activity.startActivity(next);
			}
			break;
		default:
			break;
		}
	}
}
