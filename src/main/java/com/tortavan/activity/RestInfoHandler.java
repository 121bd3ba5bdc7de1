/*
 * Handles the end of the restaurant request. Message 259 passes its object to showRequestFailure,
 * and 260 checks parseResult before reading the restaurant already stored on the activity; any
 * other code is ignored. A missing or failed parse shows a toast and leaves the buttons as they
 * were. Only a good reply fills the views and enables the buttons, then runs a ThumbnailLoader for
 * the head picture.
 */
package com.tortavan.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.model.RestSummary;
import com.tortavan.utils.ThumbnailLoader;

/**
 * The restaurant page's reply: its texts and service icons, the favourite state, its head picture,
 * and the three order buttons, which stay off until the restaurant is known.
 */
class RestInfoHandler extends Handler {

	private final RestInfoActivity activity;

	RestInfoHandler(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// The loading dialog closes before any branch, so it goes on failure and on ignored codes
		// too.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (message.what == 259) {
			activity.showRequestFailure(message.obj);
			return;
		}
		if (message.what != 260) {
			return;
		}
		if (activity.parseResult == null || activity.parseResult.isError) {
			activity.showToast(activity.parseResult == null ? activity.getString(R.string.net_error)
					: activity.parseResult.message);
			return;
		}
		RestInfoActivity a = activity;
		a.nameView.setText(a.restaurant.name);
		// An empty price shows nothing; a price of "45" shows "人均45元".
		a.priceView.setText("".equals(a.restaurant.price) ? "" : "人均" + a.restaurant.price + "元");
		a.timeView.setText(a.restaurant.time);
		a.preContentView.setText(a.restaurant.preContent);
		a.cuisineView.setText(a.restaurant.cuisine);
		a.recommendView.setText(a.restaurant.recommend);
		a.addressView.setText(a.restaurant.address);
		a.busView.setText(a.restaurant.bus);
		a.featureView.setText(a.restaurant.feature);
		a.environmentView.setText(a.restaurant.environment);
		a.specialIcon.setVisibility(a.restaurant.isPF ? View.VISIBLE : View.GONE);
		a.etcIcon.setVisibility(a.restaurant.isETS ? View.VISIBLE : View.GONE);
		a.ddfIcon.setVisibility(a.restaurant.isDDF ? View.VISIBLE : View.GONE);
		// The flag is ORed across every favourite, so one matching id sets it. It is never reset
		// here, so a true from an earlier reply stays true.
		for (RestSummary favorite : a.favoriteHelper.getFavorites()) {
			a.collected |= favorite.id.equals(a.restaurant.id);
		}
		a.collectButton.setBackgroundResource(a.collected ? R.drawable.cancel_collect_rest_btn_normal
				: R.drawable.collect_rest_btn_normal);
		a.orderButton.setEnabled(true);
		a.takeOutButton.setEnabled(true);
		a.insideButton.setEnabled(true);
		a.orderButton.setTextColor(Color.BLACK);
		a.takeOutButton.setTextColor(Color.BLACK);
		a.insideButton.setTextColor(Color.BLACK);
		// An empty image value skips the loader, and the head picture stays as it was.
		if (!"".equals(a.restaurant.image)) {
			a.headImage.setTag(a.restaurant.image);
			new ThumbnailLoader().execute(a, a.headImage, a.headWidth, a.headHeight, a.thumbnailDir);
		}
	}
}
