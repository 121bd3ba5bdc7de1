/*
 * The form sets requestType before each request; each reply reads it once, resets it to -1, and
 * uses it to choose the branch in replied. The code button counts down by posting 287 to itself
 * every second. The time row animates by stepping animationStep and letting updateTimeView redraw
 * it.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.model.OrderInfo;

/**
 * The take-out form's events: 287 the code button's countdown, 284/285 the own-time row
 * closing/opening, 259 a failed request, 260 a reply: to a promo code (obj 66: the total it
 * leaves, to accept or not), to the priced order (on to its confirmation) or to the code request
 * ("phone|code|VIP rate": kept for the check on submit, a VIP rate told).
 */
class TakeOutFormHandler extends Handler {

	private final TakeOutOrderActivity activity;

	TakeOutFormHandler(TakeOutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 287:
			// From 3 the button shows 2秒 and then 1秒; the tick that reaches 0 resets the button
			// instead of posting again.
			activity.codeCountdown--;
			if (activity.codeCountdown > 0) {
				activity.codeBtn.setText(activity.codeCountdown + "秒");
				sendEmptyMessageDelayed(287, 1000);
			} else {
				resetCodeButton();
			}
			break;
		case 284:
			activity.animationStep--;
			activity.updateTimeView(284);
			break;
		case 285:
			activity.animationStep++;
			activity.updateTimeView(285);
			break;
		case 259:
			activity.removeDialog(262);
			activity.promocodeProgress.setVisibility(View.GONE);
			activity.requestType = -1;
			activity.showDialog(263);
			break;
		case 260:
			activity.removeDialog(262);
			replied(Integer.valueOf(66).equals(message.obj));
			break;
		default:
			break;
		}
	}

	private void replied(boolean coupon) {
		int request = activity.requestType;
		activity.requestType = -1;
		if (coupon) {
			activity.promocodeProgress.setVisibility(View.GONE);
		}
		if (activity.orderResult == null || activity.orderResult.isError) {
			// A failed code request frees the code button at once instead of waiting out the
			// countdown.
			if (!coupon && request != 1) {
				resetCodeButton();
			}
			activity.hasCoupon = activity.hasCoupon && !coupon;
			activity.showToast(activity.orderResult == null ? activity.getString(R.string.net_error)
					: activity.orderResult.message);
		} else if (coupon) {
			// A promo reply's message is the remaining total, e.g. "38.5" is read as 38.5 for
			// dialog 283.
			activity.codeAmount = Float.parseFloat(activity.orderResult.message);
			activity.showDialog(283);
		} else if (request == 1) {
			// Copies the priced fields into the names the confirmation screen reads; addInfo must
			// take the old address before address is overwritten with the detailed one.
			OrderInfo order = activity.orderInfo;
			order.phone = order.mobile;
			order.isSendto = order.deliveryType;
			order.mealFee = order.dishTotal;
			order.packagingFee = order.pageFee;
			order.sendFee = order.deliverChange;
			order.discount = order.discountPrice;
			order.cityId = order.cityCode;
			order.countyId = order.areaCode;
			order.countryId = order.type;
			order.addInfo = order.address;
			order.address = order.detailedAddress;
			Intent next = new Intent(activity, TakeOutOrderNextActivity.class);
			next.putExtra("restId", activity.restId);
			next.putExtra("restName", activity.launchIntent.getStringExtra("restName"));
			next.putExtra("takeOutOrder", order);
			activity.orderInfo = null;
			activity.startActivity(next);
		} else {
			// E.g. "p|1234|0.9" keeps the phone and the code and, since the rate lies between 0
			// and 1, shows dialog 282.
			String[] sent = activity.orderResult.message.split("\\|");
			activity.verifiedPhone = sent[0];
			activity.sentCode = sent[1];
			activity.vipRate = Float.parseFloat(sent[2]);
			if (activity.vipRate > 0 && activity.vipRate < 1) {
				activity.showDialog(282);
			}
		}
	}

	private void resetCodeButton() {
		// Dropping queued 287 ticks stops a running countdown.
		removeMessages(287);
		activity.codeCountdown = 0;
		activity.codeBtn.setEnabled(true);
		activity.codeBtn.setText(R.string.authcode);
	}
}
