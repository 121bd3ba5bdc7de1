/*
 * Runs on the booking screen's handler and reads the activity's fields, chiefly requestType (1 is
 * the code request, anything else is the booking) and result, which are set before 259 or 260
 * arrives. The countdown drives itself by sending 287 again once a second, and resetCodeButton
 * ends it when the code request fails or the count runs out. A booking reply is parsed into a
 * TableOrder and passed on to the next screen, and then the booking screen finishes.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.model.TableOrder;
import com.tortavan.utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table booking's events: 287 the code button's countdown, 284/285 the code row closing/opening,
 * 259 a failed request, 260 a reply: to the code request (the code and the phone it went to are
 * kept for the check on submit) or to the booking, which goes on to its summary (order-and-pay
 * restaurants) or its success screen.
 */
class OrderHandler extends Handler {

	private final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 287:
			// Each tick takes one off and sends the next a second later; from 2 the button shows
			// 1, and the tick after that reaches 0 and resets it.
			activity.countdown--;
			if (activity.countdown > 0) {
				activity.codeBtn.setText(activity.countdown + "秒");
				sendEmptyMessageDelayed(287, 1000);
			} else {
				resetCodeButton();
			}
			break;
		case 284:
			activity.slideStep--;
			activity.slideOrderView(284);
			break;
		case 285:
			activity.slideStep++;
			activity.slideOrderView(285);
			break;
		case 259:
			activity.removeDialog(262);
			if (activity.requestType == 1) {
				resetCodeButton();
			}
			activity.showDialog(263);
			break;
		case 260:
			activity.removeDialog(262);
			if (activity.result == null || activity.result.isError) {
				// Only a failed code request frees the button; a failed booking leaves it as it
				// is.
				if (activity.requestType == 1) {
					resetCodeButton();
				}
				activity.showToast(activity.result == null ? activity.getString(R.string.net_error)
						: activity.result.message);
			} else if (activity.requestType == 1) {
				try {
					JsonMap sent = new JsonMap(activity.result.message);
					activity.sentPhone = sent.getString("MobileNum");
					activity.sentCode = sent.getString("MobileCode");
				} catch (JsonException e) {
					activity.showToast(activity.getString(R.string.net_error));
				}
			} else {
				reserved();
			}
			break;
		default:
			break;
		}
	}

	private void reserved() {
		TableOrder order;
		try {
			order = JsonParser.fill(new JSONObject(activity.result.message), new TableOrder());
		} catch (JSONException e) {
			activity.showToast(activity.getString(R.string.net_error));
			return;
		}
		// Copies the launching intent so that its extras go on to the next screen.
		Intent next = new Intent(activity.intent);
		if (activity.isDdf) {
			next.putExtra("tableOrder", order);
			next.setClass(activity, OrderNextActivity.class);
		} else {
			next.putExtra("orderId", order.orderId);
			next.putExtra("name", order.name);
			next.putExtra("phone", order.phone);
			next.putExtra("time", order.time);
			next.setClass(activity, OrderSuccessActivity.class);
		}
		activity.startActivity(next);
		activity.app.appHelper.finishActivity(activity);
	}

	private void resetCodeButton() {
		// A pending tick is removed first, so it cannot write the count back over the reset label.
		removeMessages(287);
		activity.countdown = 0;
		activity.codeBtn.setEnabled(true);
		activity.codeBtn.setText(R.string.authcode);
	}
}
