/*
 * Checks the shop detail screen, opened from a shop's menu by its right navigation button. It
 * checks the name, address, business hours with a single opaque colour span, minimum order and
 * offers. Comments come ten at a time, with a load-more row that hides once all are shown, and the
 * phone icon starts a dial intent. The favourite toggle is checked for a logged-in user and for a
 * guest who is sent to log in first. awaitRequests is called where a click's server reply must be
 * in before the next assertion.
 */
package com.tortavan.app.activity.shop;

import static com.tortavan.app.activity.shop.ShopScreens.openShop;
import static com.tortavan.app.activity.shop.ShopScreens.text;
import static com.tortavan.start.Host.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private ShopActivity detail() {
		// openShop takes the host and the shop name, and returns the menu screen.
		ShopFoodActivity menu = openShop(host, ShopFoodActivityTest.SHOP);
		menu.findViewById(R.id.navigation_right_btn).performClick();
		return (ShopActivity) host.settle();
	}

	@Test
	public void showsTheShopItsOffersAndItsCommentsPageByPage() {
		ShopActivity shop = detail();
		assertEquals(ShopFoodActivityTest.SHOP, text(shop, R.id.shop_name_tv));
		assertEquals("东城区前门大街32号", text(shop, R.id.shop_location_tv));
		// Two opening periods are joined by a newline, each with its own label.
		assertEquals("营业时间：10:00-14:00\n营业时间：16:30-21:00", text(shop, R.id.shop_business_hours_tv));
		Spanned hours = (Spanned) ((TextView) shop.findViewById(R.id.shop_business_hours_tv)).getText();
		ForegroundColorSpan[] labels = hours.getSpans(0, hours.length(), ForegroundColorSpan.class);
		// Only one ForegroundColorSpan is set over the hours text, and its colour has full alpha.
		assertEquals(1, labels.length);
		assertEquals(0xFF, Color.alpha(labels[0].getForegroundColor()));
		assertEquals("￥20", text(shop, R.id.shop_send_price_tv));
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.shop_sale_lv)).getChildCount());
		assertEquals("评论（12）", text(shop, R.id.shop_comment_title_tv));
		ViewGroup comments = (ViewGroup) shop.findViewById(R.id.shop_comment_lv);
		// The first page shows 10 of the 12 comments the title counts.
		assertEquals(10, comments.getChildCount());
		assertEquals("芥末墩很正宗", ((TextView) comments.getChildAt(0)
				.findViewById(R.id.item_comment_content_tv)).getText().toString());

		shop.findViewById(R.id.shop_comment_load_more_tv).performClick();
		host.settle();
		// Load more adds the remaining 2 and then hides itself, as nothing is left.
		assertEquals(12, comments.getChildCount());
		assertEquals(View.GONE, shop.findViewById(R.id.shop_comment_load_more_tv).getVisibility());

		shop.findViewById(R.id.shop_call_tel_iv).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65118301", dial.getDataString());
	}

	@Test
	public void aFavouriteIsKeptForTheUserAndCanBeTakenBack() {
		Backend.login();
		ShopActivity shop = detail();
		// the server keeps favourites for the run, so the shop may already be one
		String before = text(shop, R.id.navigation_right_btn);
		// The expected label is the opposite of the current one, so the test holds whichever state
		// the shop starts in.
		String after = shop.getString(before.equals(shop.getString(R.string.shop_favorite))
				? R.string.shop_un_favorite : R.string.shop_favorite);
		shop.findViewById(R.id.navigation_right_btn).performClick();
		host.settle();
		assertEquals(after, text(shop, R.id.navigation_right_btn));

		// opened again, the shop reads its state from the server
		shop.findViewById(R.id.shop_show_food_btn).performClick();
		Activity menu = host.settle();
		menu.findViewById(R.id.navigation_right_btn).performClick();
		ShopActivity again = (ShopActivity) host.settle();
		assertEquals(after, text(again, R.id.navigation_right_btn));
		again.findViewById(R.id.navigation_right_btn).performClick();
		host.settle();
		// A second toggle restores the original label.
		assertEquals(before, text(again, R.id.navigation_right_btn));
	}

	@Test
	public void aGuestIsAskedToLogInAndTheFavouriteIsAddedAfterwards() {
		// The store is changed under its lock, as it is read elsewhere.
		synchronized (Backend.store()) {
			Backend.store().favourites.remove(1); // user 1 follows no shop yet
		}
		ShopActivity shop = detail();
		shop.findViewById(R.id.navigation_right_btn).performClick();
		// A guest's tap shows a login prompt instead of changing the favourite.
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shop.getString(R.string.user_no_login_tip), shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequests();
		// The login screen is started for a result, which the detail screen waits for.
		ShadowActivity.IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());

		Backend.login();
		// After logging the account in, RESULT_OK is handed back as the login screen would. The
		// shop then adds the favourite with no second tap.
		shadowOf(shop).receiveResult(login.intent, Activity.RESULT_OK, null);
		awaitRequests();
		assertEquals(shop.getString(R.string.shop_un_favorite), text(shop, R.id.navigation_right_btn));
	}
}
