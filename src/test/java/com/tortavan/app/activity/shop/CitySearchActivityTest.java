/*
 * Checks the city picker, reached from the Home tab through the address search screen's title. It
 * checks that the current city is shown and that service cities are grouped under initial letters.
 * Picking a city must return to the address search with that city as title and move the app's
 * location to it. A second test checks that the list is kept and shown again when the server can
 * no longer be reached.
 */
package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitySearchActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	/** From the Home tab through the address search's title to the city picker. */
	private Activity openCities() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// MainActivity is a TabActivity, and the Home screen whose views are clicked is its
		// current child activity.
		Activity home = ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.navigation_title_layout).performClick();
		// The address search opens first, and its title opens the picker.
		host.settle().findViewById(R.id.navigation_title_tv).performClick();
		Activity cities = host.settle();
		assertTrue(cities instanceof CitySearchActivity);
		return cities;
	}

	/** Each group row: its letter, then its cities. */
	private static List<String> rows(Activity cities) {
		ListView list = (ListView) cities.findViewById(R.id.listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			collect(list.getChildAt(i), row);
			// collect appends each text followed by a space, so a group row becomes e.g. "B 北京市 "
			// before trimming to "B 北京市".
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void collect(View view, StringBuilder out) {
		// Walks the view tree depth-first, so texts appear in layout order, letter before cities.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static TextView city(Activity cities, String name) {
		List<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains name; the first match is taken. The
		// double cast satisfies its ArrayList<View> parameter.
		cities.findViewById(R.id.listview).findViewsWithText((ArrayList<View>) (List<?>) found, name, View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	@Test
	public void theServiceCitiesComeByLetterAndAPickSetsTheCity() {
		Activity cities = openCities();
		assertEquals("北京市", ((TextView) cities.findViewById(R.id.city_search_current_tv)).getText().toString());
		assertEquals(Arrays.asList("B 北京市", "G 广州市", "S 上海市"), rows(cities));
		city(cities, "上海市").performClick();

		Activity search = host.settle();
		assertTrue(search instanceof LocationSearchActivity);
		assertEquals("上海市", ((TextView) search.findViewById(R.id.navigation_title_tv)).getText().toString());
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// The pick also replaces the app's location with the city's coordinates, checked here to
		// within 1e-6.
		assertEquals(31.2304, app.getLocation().getLat(), 1e-6);
	}

	@Test
	public void theListIsKeptForTheNextOpenWithoutTheServer() throws Exception {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The first open loads the list while the server is up; finishing and settling returns to
		// the search.
		openCities().finish();
		host.settle();
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
		// Pointing tortavan.server at it makes every later request fail, so the list must come
		// from what was kept.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("tortavan.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
		assertEquals(Arrays.asList("B 北京市", "G 广州市", "S 上海市"), rows(openCities()));
	}
}
