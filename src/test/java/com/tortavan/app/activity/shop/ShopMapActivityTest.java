/*
 * Opens a shop's map from the menu's info screen and checks the marker by reading drawn pixels.
 * One tap on the marker shows its address bubble and a second tap hides it again. The test
 * compares one pixel above the marker with the colour it had before any tap.
 */
package com.tortavan.app.activity.shop;

import static com.tortavan.app.activity.shop.ShopScreens.openShop;
import static com.tortavan.app.activity.shop.ShopScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics are needed because pixel() reads what the view really drew; without them the
 * bitmap would not show the marker or the bubble.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopMapActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Sends a press and, 50 ms later, a release at the same point, which the view sees as a single
	 * tap.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Draws the whole view into a new ARGB bitmap of its size and reads one pixel; the view must
	 * already be laid out, or the bitmap size is zero and creating it fails.
	 */
	private static int pixel(View view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void theShopsMarkerShowsItsAddressWhenTapped() {
		ShopFoodActivity menu = openShop(host, ShopFoodActivityTest.SHOP);
		menu.findViewById(R.id.navigation_right_btn).performClick();
		host.settle().findViewById(R.id.shop_location_tv).performClick();
		ShopMapActivity map = (ShopMapActivity) host.settle();
		assertEquals(ShopFoodActivityTest.SHOP, text(map, R.id.navigation_title_tv));

		// the map is centred on the shop: its marker stands just above the centre, the address above the marker
		View mapView = map.findViewById(R.id.shop_map_view);
		int cx = mapView.getWidth() / 2, cy = mapView.getHeight() / 2;
		// The colour 40 px above the centre with no bubble shown; the two taps below are compared
		// against it.
		int hidden = pixel(mapView, cx, cy - 40);
		// 5 px above the centre lands on the marker, which the map draws just above the shop's
		// point at the centre.
		tap(mapView, cx, cy - 5);
		assertNotEquals(hidden, pixel(mapView, cx, cy - 40));
		tap(mapView, cx, cy - 5);
		// The second tap toggles the bubble off, so the pixel returns to its first colour.
		assertEquals(hidden, pixel(mapView, cx, cy - 40));
	}
}
