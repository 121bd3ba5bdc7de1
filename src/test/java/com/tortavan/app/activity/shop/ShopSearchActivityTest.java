/*
 * Checks the shop search that is opened from the home tab's search button. Each test starts on the
 * search screen, created in setUp from a fresh MainActivity. find() types a name, presses Enter
 * and collects the shop names in the result list. The tests check the order of a match, the intent
 * a row starts, the back button and the text shown when nothing matches.
 */
package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchActivityTest {
	private final Host host = new Host();
	/**
	 * The search screen opened in setUp; find() and the tests read its views.
	 */
	private Activity search;

	@Before
	public void setUp() {
		Backend.up();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The home screen is the tab host's current child activity, not the TabActivity itself.
		Activity home = ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.navigation_search_btn).performClick();
		search = host.settle();
		assertTrue(search instanceof ShopSearchActivity);
	}

	/**
	 * Returns the shop names in list order; an empty list means no shop matched.
	 */
	private List<String> find(String name) {
		TextView input = (TextView) search.findViewById(R.id.shop_search_act);
		input.setText(name);
		// Enter starts the search; typing alone does not load results here, unlike the dish
		// search.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.settle();
		ListView list = (ListView) search.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only ShopVO items count as results, so items of any other kind in the adapter are
			// left out of the names.
			if (list.getAdapter().getItem(i) instanceof ShopVO) {
				names.add(((ShopVO) list.getAdapter().getItem(i)).getShop_name());
			}
		}
		return names;
	}

	@Test
	public void enterFindsTheShopsNearbyByNameAndARowOpensItsMenu() {
		// The three matching shops come back in this order, and the test expects exactly these
		// three.
		assertEquals(Arrays.asList("老北京炸酱面馆", "西北面食馆", "重庆小面"), find("面"));
		((ListView) search.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The row starts the menu by an action string rather than a class, and passes the shop's
		// id.
		assertEquals("com.tortavan.app.ShopFood", started.getAction());
		assertEquals(101, started.getIntExtra("shopId", 0));

		search.findViewById(R.id.shop_search_back_btn).performClick();
		// Back only finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void aNameNoShopHasShowsTheEmptyRow() {
		// No shop matches this name, so the list gets its empty text and the footer shows that
		// there is no more data.
		assertEquals(0, find("火锅").size());
		assertEquals(search.getString(R.string.shop_list_is_empty),
				((TextView) search.findViewById(R.id.list_null_text_tv)).getText().toString());
		assertEquals(search.getString(R.string.shop_data_not_more),
				((TextView) search.findViewById(R.id.listview_load_content_tv)).getText().toString());
	}
}
