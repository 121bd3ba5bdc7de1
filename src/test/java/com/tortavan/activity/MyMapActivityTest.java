package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		AppState.latitude = "39.9087";
		AppState.longitude = "116.3975";
	}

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
		assertEquals(17, map.items.size());
		ItemOverlay overlay = null;
		for (Overlay o : map.mapView.getOverlays()) {
			overlay = o instanceof ItemOverlay ? (ItemOverlay) o : overlay;
		}
		overlay.onTap(0); // the first marker of the second page: the 11th restaurant
		assertEquals(10, map.items.indexOf(map.restaurant));
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		map.detailIcon.performClick();
		Activity rest = host.settle();
		assertEquals(map.restaurant.name, rest.getIntent().getStringExtra("restName"));
	}
}
