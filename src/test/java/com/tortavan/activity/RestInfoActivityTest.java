/*
 * Opens the restaurant screen by id and checks its details and the take-out menu it starts with
 * the delivery fee extras. It also covers adding and removing a favourite, the login step for a
 * user who is not signed in, and the refused lookup of an unknown restaurant. The helper always
 * passes the same restaurant name, so only the id decides what the server returns.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.model.RestSummary;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestInfoActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Launches and settles, so the restaurant lookup has answered before any field is read.
	 */
	private Activity rest(String id) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), RestInfoActivity.class).putExtra("restId", id)
				.putExtra("restName", "老北京炸酱面馆"));
		return host.settle();
	}

	@Test
	public void showsTheRestaurantAndOpensItsTakeOutMenuWithItsFees() {
		Activity rest = rest("101");
		assertEquals("东城区前门大街32号", text(rest, R.id.rest_info_address_tv));
		assertEquals("满30减5，满50减10", text(rest, R.id.rest_info_pre_content_tv));
		assertTrue(rest.findViewById(R.id.rest_info_take_out_btn).isEnabled());
		tap(rest, R.id.rest_info_take_out_btn);
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// menuType 1 is the take-out menu. The minimum order of 20 and the free-delivery line of
		// 60 come from restaurant 101's record.
		assertEquals(1, menu.getIntExtra("menuType", 0));
		assertEquals(20f, menu.getFloatExtra("delMinOrderAmount", 0), 0.001);
		assertEquals(60f, menu.getFloatExtra("freeDeliveryLine", 0), 0.001);
	}

	@Test
	public void aFavouriteIsListedInTheFavouritesAndCanBeTakenBack() {
		Activity rest = rest("101");
		// The first tap adds the favourite. The same button tapped again removes it.
		tap(rest, R.id.rest_info_collect_btn);
		assertEquals(rest.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		// The favourites screen is opened while the restaurant is still saved, so it lists it.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
		ListView list = (ListView) host.settle().findViewById(R.id.collect_lv);
		assertEquals("老北京炸酱面馆", ((RestSummary) list.getItemAtPosition(0)).name);
		tap(rest, R.id.rest_info_collect_btn);
		assertEquals(rest.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
		// Favourites are kept in the app's local database, which is empty again after the second
		// tap.
		assertEquals(0, ((TortaVanApplication) rest.getApplication()).getDatabaseHelper().getFavorites().size());
	}

	@Test
	public void aNewUserBookingATableLogsInFirst() {
		Activity rest = rest("101");
		((TortaVanApplication) rest.getApplication()).userId = "0";
		tap(rest, R.id.rest_info_order_btn);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tortavan.activity.LoginActivity", next.getComponent().getClassName());
		// flag 1 is the value the restaurant screen passes when it sends the user to login before
		// booking.
		assertEquals(1, next.getIntExtra("flag", 0));
	}

	@Test
	public void anUnknownRestaurantKeepsItsOrderButtonsOff() {
		Activity rest = rest("999");
		assertEquals("餐厅不存在", ShadowToast.getTextOfLatestToast());
		// The inside button stays disabled when the restaurant lookup fails.
		assertTrue(!rest.findViewById(R.id.rest_info_inside_btn).isEnabled());
	}
}
