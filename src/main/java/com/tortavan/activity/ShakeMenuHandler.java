package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.adapter.CuisineAdapter;
import com.tortavan.adapter.CuisineGridAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The shake menu's events: 260 the restaurant's menu is in (the bottom text asks for a shake),
 * 259 it could not be had, 289 a shake has ended: as many dishes as there are diners are drawn
 * from the menu and listed, in place of the shake picture.
 */
class ShakeMenuHandler extends Handler {

	private final ShakeMenuActivity activity;

	ShakeMenuHandler(ShakeMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 259) {
			activity.showRequestFailure(message.obj);
		} else if (message.what == 260) {
			activity.bottomText.setText(activity.selectedMenus == null || activity.selectedMenus.isEmpty()
					? R.string.net_error : R.string.shake_notice);
		} else if (message.what == 289) {
			ArrayList all = activity.selectedMenus == null ? new ArrayList() : new ArrayList(activity.selectedMenus);
			Collections.shuffle(all);
			if (activity.menuItems == null) {
				activity.menuItems = new ArrayList();
			}
			activity.menuItems.clear();
			activity.menuItems.addAll(all.subList(0, Math.min(activity.personNum, all.size())));
			if (activity.cuisineListAdapter == null) {
				activity.cuisineListAdapter = new CuisineAdapter(activity, activity.menuItems, activity.app.selectedCart);
				activity.menuList.setAdapter(activity.cuisineListAdapter);
				activity.cuisineGridAdapter = new CuisineGridAdapter(activity, activity.menuItems,
						activity.app.selectedCart, activity.photoGrid, activity.thumbnailDir, activity.popupWidth);
				activity.photoGrid.setAdapter(activity.cuisineGridAdapter);
			} else {
				activity.cuisineListAdapter.notifyDataSetChanged();
				activity.cuisineGridAdapter.notifyDataSetChanged();
			}
			activity.shakeImage.clearAnimation();
			activity.shakeImage.setVisibility(View.GONE);
			activity.titleText.setVisibility(View.GONE);
			activity.viewSwitcher.setVisibility(View.VISIBLE);
			activity.bottomText.setVisibility(View.VISIBLE);
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.isShaking = false;
		}
	}
}
