/*
 * Checks the address search reached from Home's title. Typing a place lists suggestions, and
 * choosing one makes it the delivery address and refills Home's shop list around it. The choice is
 * kept in a history list that can bring it back, and the current-location row restores the
 * device's own place. setUp launches MainActivity and keeps its Home child, whose views are read
 * again after each return.
 */
package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {
	private final Host host = new Host();
	private Activity home;

	@Before
	public void setUp() {
		Backend.up();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The same Home instance is kept for the whole test; returning from the search updates it
		// rather than replacing it.
		home = ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
	}

	private Activity openSearch() {
		home.findViewById(R.id.navigation_title_layout).performClick();
		Activity search = host.settle();
		assertTrue(search instanceof LocationSearchActivity);
		return search;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String firstShop() {
		ListView list = (ListView) home.findViewById(R.id.listview);
		// Position 1 is read because the item at position 0 is not a shop.
		return ((ShopVO) list.getAdapter().getItem(1)).getShop_name();
	}

	@Test
	public void aSuggestedPlaceBecomesTheDeliveryAddressAndHomeListsTheShopsNearIt() {
		Activity search = openSearch();
		assertEquals("北京市", text(search, R.id.navigation_title_tv));
		assertEquals("北京市东城区东长安街", text(search, R.id.location_search_current_tv));
		((TextView) search.findViewById(R.id.location_search_act)).setText("王府井");
		host.settle();
		ListView suggestions = (ListView) search.findViewById(R.id.location_poi_listview);
		assertEquals("王府井百货大楼", ((TextView) suggestions.getChildAt(0).findViewById(R.id.item_location_content_tv)).getText().toString());
		suggestions.getChildAt(0).performClick();

		assertTrue(host.settle() instanceof MainActivity);
		assertEquals("王府井百货大楼", text(home, R.id.navigation_location_tv));
		// The shop order changes with the place, so a different shop comes first.
		assertEquals("甜心奶茶铺", firstShop()); // the nearest to Wangfujing

		// The pick is kept in the history, which brings it back.
		search = openSearch();
		ListView history = (ListView) search.findViewById(R.id.listview);
		assertEquals(3, history.getCount()); // title, the place, "clear"
		// Position 1 is the kept place, between the history title row and the clear row.
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertTrue(host.settle() instanceof MainActivity);
		assertEquals("王府井百货大楼", text(home, R.id.navigation_location_tv));
	}

	@Test
	public void theCurrentLocationRowGoesBackToTheDevicesPlace() {
		Activity search = openSearch();
		((TextView) search.findViewById(R.id.location_search_act)).setText("王府井");
		host.settle();
		((ListView) search.findViewById(R.id.location_poi_listview)).getChildAt(0).performClick();
		host.settle();

		openSearch().findViewById(R.id.location_search_current_tv).performClick();
		assertTrue(host.settle() instanceof MainActivity);
		assertEquals("北京市东城区东长安街", text(home, R.id.navigation_location_tv));
		assertEquals("老北京炸酱面馆", firstShop());
	}
}
