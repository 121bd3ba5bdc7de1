/*
 * Tests the favourite-shops screen. setUp stores three favourites for user 1 by calling the test
 * server's add endpoint directly. The test then checks the order and section title of the rows,
 * deletion by a left swipe and by a long press, and that tapping a shop opens its menu. Rows are
 * read through the ListView's children, so positions count from the first row on screen.
 */
package com.tortavan.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFavoriteActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() throws Exception {
		Backend.up();
		Backend.login();
		// what the shop screen's favourite button sends: 老北京炸酱面馆, 西北面食馆 (closed), 川味小厨
		for (int shopId : new int[] { 101, 115, 102 }) {
			// The server's base URL comes from the tortavan.server system property; reading the
			// whole body waits for each response before try-with-resources closes the stream.
			try (InputStream in = new URL(System.getProperty("tortavan.server") + "/Favourite/Add?user_id=1&shop_id=" + shopId).openStream()) {
				in.readAllBytes();
			}
		}
	}

	/**
	 * Collects shop names in adapter order; every item must be a ShopVO or the cast fails.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((ShopVO) list.getItemAtPosition(i)).getShop_name());
		}
		return names;
	}

	/**
	 * getChildAt indexes only views on screen, so the position is shifted by the first visible
	 * one; a row scrolled off yields null.
	 */
	private static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsTheFavouritesDeletesBySwipeOrLongPressAndOpensAShop() {
		Activity favourites = host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingFavoriteActivity.class));
		host.settle();
		ListView list = (ListView) favourites.findViewById(R.id.listview);
		// Added as 101, 115, 102 but listed with the two open shops first and the closed one last.
		assertEquals(List.of("川味小厨", "老北京炸酱面馆", "西北面食馆"), names(list));
		// the closed shops' title stands above the first closed one only
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_title_tv).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.item_title_tv).getVisibility());

		// swipe the first row left and tap its delete button
		View first = row(list, 0);
		// The gesture runs along the row's vertical middle, from 90% to 10% of the list width in
		// two moves 20 ms apart; on a 1000-pixel list that is x 900, then 500, then 100.
		float y = first.getTop() + first.getHeight() / 2f;
		float right = list.getWidth() * 0.9f, left = list.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, left, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, left, y, 0));
		// Idles the main looper so the swipe's queued work runs before the revealed menu is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The swiped row's second child is its menu, whose first child is the delete button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(favourites.getString(R.string.btn_delete), ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		host.settle();
		assertEquals(List.of("老北京炸酱面馆", "西北面食馆"), names(list));
		// With the first open shop gone, the closed shop is at position 1 and still carries the
		// title.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_title_tv).getVisibility());

		// long-press the closed shop and confirm
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(List.of("老北京炸酱面馆"), names(list));

		list.performItemClick(row(list, 0), 0, 0);
		ShopFoodActivity shop = (ShopFoodActivity) host.settle();
		// The shop screen is opened with orderType "1" and lists two food categories.
		assertEquals("1", shop.getIntent().getStringExtra("orderType"));
		assertEquals("老北京炸酱面馆", ((TextView) shop.findViewById(R.id.navigation_title_tv)).getText().toString());
		assertEquals(2, ((ListView) shop.findViewById(R.id.food_category_listview)).getCount());
	}
}
