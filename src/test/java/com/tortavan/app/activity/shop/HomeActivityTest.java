/*
 * Checks the Home tab of MainActivity: the address of the current place and the paged list of
 * shops near it. It also checks the cuisine, offer and sort panels that refilter the list, the
 * empty and network-error rows, and opening a shop's menu. Tests clear tortavan.location to leave
 * the app with no device place, or point tortavan.server at a closed port to cut off the server.
 * Other tests drive the update dialog through to the install intent and the downloaded APK's
 * contents.
 */
package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.service.AppUpdateService;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.json.simple.BaseJson;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private Activity home() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Home is the current child of the TabActivity that MainActivity is.
		return ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts adapter items, not laid-out views, so shops scrolled off screen are included, and
	 * skips any item that is not a ShopVO.
	 */
	private static List<String> shops(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ShopVO) {
				names.add(((ShopVO) row).getShop_name());
			}
		}
		return names;
	}

	@Test
	public void showsTheAddressOfThePlaceAndTheFirstPageOfShopsNearIt() {
		Activity home = home();
		assertEquals("北京市东城区东长安街", text(home, R.id.navigation_location_tv));
		// The first page holds ten shops.
		assertEquals(Arrays.asList("老北京炸酱面馆", "宫保鸡丁快餐", "川味小厨", "甜心奶茶铺", "粤香茶餐厅", "湘西小炒",
				"汉堡工坊", "家常饺子馆", "麻辣香锅坊", "港式烧腊饭"), shops(home));
		assertEquals(home.getString(R.string.takeout_menu_type_default), text(home, R.id.takeout_menu_type_tv));
	}

	@Test
	public void withoutALocationTheScreenSaysSoAndListsNoShops() {
		// With the property cleared and nothing saved, the screen has no place to search around.
		System.clearProperty("tortavan.location");
		Activity home = home();
		assertEquals(home.getString(R.string.takeout_location_title_error), text(home, R.id.navigation_location_tv));
		assertEquals(0, shops(home).size());
	}

	@Test
	public void withoutALocationTheLastChosenPlaceIsUsed() {
		MyLocationVO last = new MyLocationVO();
		last.setAddr("北京市东城区东长安街");
		last.setCity("北京市");
		last.setDistrict("东城区");
		last.setLat(39.9087);
		last.setLng(116.3975);
		// What an earlier run's MyApp.setLocation left behind.
		new PreferencesUtils(RuntimeEnvironment.getApplication(), "login_user_info")
				.putString("last_location", BaseJson.toJson(last));
		System.clearProperty("tortavan.location");
		Activity home = home();
		assertEquals("北京市东城区东长安街", text(home, R.id.navigation_location_tv));
		assertEquals("老北京炸酱面馆", shops(home).get(0));
	}

	@Test
	public void anUnreachableBackendShowsTheNetworkErrorRow() throws Exception {
		int closedPort;
		// The port was free and is now closed, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("tortavan.server", "http://127.0.0.1:" + closedPort);
		Activity home = home();
		assertEquals(0, shops(home).size());
		assertEquals(home.getString(R.string.takeout_network_error), text(home, R.id.list_null_text_tv));
	}

	/** Opens a filter panel by its bar and taps the entry with that label. */
	private void pick(Activity home, int bar, String label) {
		// The bar's click opens its panel, and settle lets it lay out before the grid is read.
		home.findViewById(bar).performClick();
		host.settle();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			// Cuisine entries carry category_item_tv. Sort and offer entries use a text id chosen
			// by which bar opened the panel.
			TextView tv = (TextView) (row.findViewById(R.id.category_item_tv) != null ? row.findViewById(R.id.category_item_tv)
					: row.findViewById(bar == R.id.takeout_sort_type_layout ? R.id.item_sort_content_tv : R.id.item_welfare_content_tv));
			if (label.equals(tv.getText().toString())) {
				View icon = row.findViewById(R.id.category_item_iv);
				(icon != null ? icon : row).performClick();
				host.settle();
				return;
			}
		}
		// Reached only when no laid-out entry carries the label.
		throw new AssertionError("no entry " + label);
	}

	@Test
	public void theCuisineOfferAndSortPanelsRefilterTheList() {
		Activity home = home();
		pick(home, R.id.takeout_menu_type_layout, "面食");
		assertEquals("面食", text(home, R.id.takeout_menu_type_tv));
		// open shops first, then by distance
		assertEquals(Arrays.asList("老北京炸酱面馆", "家常饺子馆", "西北面食馆", "重庆小面"), shops(home));
		pick(home, R.id.takeout_welfare_type_layout, "免配送费");
		assertEquals(Arrays.asList("老北京炸酱面馆", "家常饺子馆"), shops(home));
		pick(home, R.id.takeout_sort_type_layout, "起送价最低");
		// Sorting by lowest minimum order swaps the two shops the offer filter left.
		assertEquals(Arrays.asList("家常饺子馆", "老北京炸酱面馆"), shops(home));
	}

	@Test
	public void aFilterNoShopMatchesShowsTheEmptyRow() {
		Activity home = home();
		pick(home, R.id.takeout_menu_type_layout, "面食");
		// The cuisine filter is still on, and with 0元起送 added no shop is left.
		pick(home, R.id.takeout_welfare_type_layout, "0元起送");
		assertEquals(0, shops(home).size());
		assertEquals(home.getString(R.string.shop_list_is_empty), text(home, R.id.list_null_text_tv));
	}

	@Test
	public void scrollingLoadsTheNextPagesAndPullingDownReloadsTheFirst() {
		Activity home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		// Each pass selects the row before the footer so the list asks for the next page. Three
		// passes load 10, then 7, then find no more.
		for (int i = 0; i < 3; i++) {
			list.setSelection(list.getCount() - 2); // the last shop row (the footer is not selectable)
			host.settle();
		}
		// 17 shops deliver to the place: pages of 10 and 7, then the end
		assertEquals(17, shops(home).size());
		assertEquals("重庆小面", shops(home).get(16));
		assertEquals(home.getString(R.string.shop_data_not_more), text(home, R.id.listview_load_content_tv));

		// Scrolls up by one list height at a time until position 0 is first and its top is not
		// above the list. The cap of 20 passes stops the loop if scrolling stalls.
		for (int i = 0; i < 20 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
			list.scrollListBy(-list.getHeight()); // back to the top, as a fling would
		}
		host.settle();
		View pull = home.findViewById(R.id.pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// Down at y=100, moves to 200 and 800, and up at 800: a 700 px downward pull with events
		// one millisecond apart.
		int[] ys = {100, 200, 800, 800};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
		}
		host.settle();
		// The reload replaces all 17 shops with the first page of 10.
		assertEquals(10, shops(home).size());
		assertEquals("老北京炸酱面馆", shops(home).get(0));
	}

	@Test
	public void aShopRowOpensTheShopsMenu() {
		Activity home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		list.performItemClick(null, 1, 0); // row 0 is the banner
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tortavan.app.ShopFood", started.getAction());
		// Shop 101 is 老北京炸酱面馆, the first shop in the list.
		assertEquals(101, started.getIntExtra("shopId", 0));
		assertEquals("老北京炸酱面馆", started.getStringExtra("shopName"));
		assertEquals("1", started.getStringExtra("orderType"));
	}

	@Test
	public void aNewerVersionIsOfferedAndItsApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		home();
		// Opening Home starts the update check; its dialog is the latest one shown.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(dialog.getContext().getString(R.string.dialog_app_update_version, "1.1"),
				((TextView) dialog.findViewById(R.id.view_dialog_app_update_version)).getText().toString());
		assertEquals(dialog.getContext().getString(R.string.dialog_app_update_desc, "新增发票管理，修复已知问题"),
				((TextView) dialog.findViewById(R.id.view_dialog_app_update_desc)).getText().toString());
		dialog.findViewById(R.id.view_dialog_app_update_update_btn).performClick();
		assertFalse(dialog.isShowing());

		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(download.getStringExtra("downloadUrl").endsWith("/download/tortavan-android-1.1.apk"));
		// Robolectric only records the service intent, so the test builds and starts the service
		// itself with that intent.
		Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
		Intent install = null;
		// Polls up to 500 times, 10 ms apart, idling the main looper so the download's posted work
		// runs, until an activity start is recorded.
		for (int i = 0; i < 500 && install == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// kept in the app's own folder and lent to the installer for reading
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (ZipInputStream apk = new ZipInputStream(
				RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()))) {
			// Skips zip entries until assets/version.txt, then reads that entry's bytes.
			while (!apk.getNextEntry().getName().equals("assets/version.txt")) {
			}
			assertTrue(new String(apk.readAllBytes(), "UTF-8").startsWith("1.1 (2)"));
		}
	}

	/** A finger's tap: unlike performClick, a view that is not clickable ignores it. */
	private void tap(View view) {
		// Both events use the same point and down time, with the up 50 ms after the down.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		host.settle();
	}

	@Test
	public void anOptionalUpdateCanBeDeclinedButACompulsoryOneCannot() {
		home();
		android.app.Dialog optional = ShadowDialog.getLatestDialog();
		// The optional update's cancel button closes its dialog.
		tap(optional.findViewById(R.id.view_dialog_app_update_cancal_btn));
		assertFalse(optional.isShowing());

		// An installed build older than the compulsory release 1.0 must update.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		// A new Host launches a fresh MainActivity, so the update check runs again against the
		// lowered versionCode.
		Host again = new Host();
		again.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		again.settle();
		android.app.Dialog compulsory = ShadowDialog.getLatestDialog();
		assertTrue(compulsory != optional);
		tap(compulsory.findViewById(R.id.view_dialog_app_update_cancal_btn));
		// Cancelling the compulsory update leaves its dialog showing.
		assertTrue(compulsory.isShowing());
	}
}
