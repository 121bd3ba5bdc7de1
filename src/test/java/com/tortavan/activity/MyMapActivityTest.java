/*
 * A Robolectric test reloads the nearby list with distance index 3, then opens the map from it.
 * The map shows the first 10 restaurants as markers, and the next-page button loads 7 more. items
 * then holds all 17 while the marker overlay holds only the current page. A tap on a marker
 * selects its restaurant and shows the popup, and the detail icon opens the restaurant screen.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMapActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		// A fixed location gives the nearby request and the map a position.
		AppState.latitude = "39.9087";
		AppState.longitude = "116.3975";
	}

	/**
	 * Returns the size of the first ItemOverlay among the map view's overlays, or 0 when there is
	 * none.
	 */
	private static int markers(Activity map) {
		for (Overlay overlay : ((MapView) map.findViewById(R.id.mapView)).getOverlays()) {
			if (overlay instanceof ItemOverlay) {
				return ((ItemizedOverlay) overlay).size();
			}
		}
		return 0;
	}

	@Test
	public void theNearbyListShowsOnTheMapTenAPageAndAMarkerOpensItsRestaurant() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SideActivity.class).putExtra("titleStr", "附近"));
		Activity side = host.settle();
		((SideActivity) side).distanceIndex = 3;
		SideHandler.reload((SideActivity) side);
		host.settle();
		tap(side, R.id.title_bar_right_btn);
		MyMapActivity map = (MyMapActivity) host.settle();
		assertEquals(10, markers(map));
		tap(map, R.id.map_right_IBTN); // the next server page
		host.settle();
		assertEquals(7, markers(map));
		// items keeps both pages, 10 + 7 = 17, while the overlay shows only page 2's 7.
		assertEquals(17, map.items.size());
		ItemOverlay overlay = null;
		for (Overlay o : map.mapView.getOverlays()) {
			// Keeps the last ItemOverlay in overlay order.
			overlay = o instanceof ItemOverlay ? (ItemOverlay) o : overlay;
		}
		// the map drawn twice, a tap on the last marker (on top) of the page opens its restaurant: the 17th
		map.mapView.getController().setCenter(overlay.getItem(6).getPoint());
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888));
		map.mapView.draw(canvas);
		map.mapView.draw(canvas);
		float x = map.mapView.getWidth() / 2f, y = map.mapView.getHeight() / 2f - 5; // just above the point, in the marker
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Index 16 is the 17th item: page 1's 10 plus index 6 on page 2.
		assertEquals(16, map.items.indexOf(map.restaurant));
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		map.detailIcon.performClick();
		Activity rest = host.settle();
		// The restaurant screen receives the selected restaurant's name as restName.
		assertEquals(map.restaurant.name, rest.getIntent().getStringExtra("restName"));
	}
}
