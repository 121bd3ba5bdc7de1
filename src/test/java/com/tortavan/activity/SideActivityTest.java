/*
 * Tests the nearby-restaurants list against the backend, with the app's position set near the
 * server's shops. The distance, cuisine and sort buttons each open a choice dialog, and the list
 * reloads after the pick and a settle. Scrolling to the end loads the next page. names reads the
 * restaurant rows back in order.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		// This is the same place as Backend.PLACE; withoutAPlaceTheServerSaysSo blanks the
		// latitude again.
		AppState.latitude = "39.9087";
		AppState.longitude = "116.3975";
	}

	static List<String> names(Activity side) {
		ListView list = (ListView) side.findViewById(R.id.side_lv);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Rows that are not restaurants are skipped, so every count and index below is of
			// restaurants only.
			if (row instanceof RestSummary) {
				names.add(((RestSummary) row).name);
			}
		}
		return names;
	}

	private Activity nearby() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SideActivity.class).putExtra("titleStr", "附近餐厅"));
		return host.settle();
	}

	private static void choose(Activity side, int button, int option) {
		tap(side, button);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(option);
	}

	@Test
	public void nearbyWidensToFiveKilometresPagesByTenAndOpensARestaurant() {
		Activity side = nearby();
		assertEquals(List.of("老北京炸酱面馆"), names(side));
		choose(side, R.id.side_distance_btn, 3);
		host.settle();
		assertEquals(10, names(side).size());
		ListView list = (ListView) side.findViewById(R.id.side_lv);
		// Lays the list out 20000 pixels high so all ten rows are laid out and the end-of-list
		// check sees the last one.
		list.layout(0, 0, 480, 20000); // tall enough for the last row to show
		((SideActivity) side).onScrollStateChanged(list, 0);
		host.settle();
		assertEquals(17, names(side).size());
		// Once all 17 rows have come, no footer is left.
		assertEquals(0, list.getFooterViewsCount());
		tapRow(side, R.id.side_lv, 16);
		Activity rest = host.settle();
		assertEquals(RestInfoActivity.class, rest.getClass());
		assertEquals(names(side).get(16), rest.getIntent().getStringExtra("restName"));
	}

	@Test
	public void cuisineAndPriceSortFilterTheList() {
		Activity side = nearby();
		choose(side, R.id.side_distance_btn, 3);
		host.settle();
		choose(side, R.id.side_cuisine_btn, 3); // 面食
		host.settle();
		choose(side, R.id.side_sort_btn, 2); // 人均最高
		host.settle();
		assertEquals(List.of("西北面食馆", "老北京炸酱面馆", "家常饺子馆", "重庆小面"), names(side));
	}

	@Test
	public void withoutAPlaceTheServerSaysSo() {
		AppState.latitude = "";
		nearby();
		assertEquals("未能定位到您的位置", ShadowToast.getTextOfLatestToast());
	}
}
