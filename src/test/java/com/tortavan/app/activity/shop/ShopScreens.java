package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.start.Host;

import org.robolectric.RuntimeEnvironment;

/** Steps the shop tests share: Home → a shop and the menu's rows. */
final class ShopScreens {
	private ShopScreens() {
	}

	/** Starts the program at the home tab and taps the shop of that name; returns its menu. */
	static ShopFoodActivity openShop(Host host, String name) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Activity home = ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) home.findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof ShopVO && name.equals(((ShopVO) row).getShop_name())) {
				list.performItemClick(null, i, i);
				return (ShopFoodActivity) host.settle();
			}
		}
		throw new AssertionError("no shop " + name + " on the home list");
	}

	/** Taps + (or −) on a dish's row of the menu and lets the cart take it. */
	static void tap(Host host, Activity menu, int foodId, String which) {
		View view = menu.findViewById(R.id.food_listview).findViewWithTag(foodId + which);
		assertNotNull("row of dish " + foodId, view);
		view.performClick();
		host.settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
