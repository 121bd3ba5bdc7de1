/*
 * Tests the dish screen of one menu category, reached from the menu screen: switching category
 * through the title popup, filtering dishes by typed name, and ordering from the large-photo
 * gallery through the remark screen back to an updated selected-menu count. The shared helpers
 * come from SelectedMenuActivityTest and MenuActivityTest.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.model.CartItem;
import com.tortavan.start.Host;
import com.tortavan.utils.UGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CuisineActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		AppState.getInstance().getCartItems("101", "1").clear(); // kept by the run, not the test
	}

	/**
	 * Opens the menu screen, taps its third row and returns the screen that tap starts.
	 */
	private CuisineActivity category() {
		Activity menu = MenuActivityTest.menu(host, 1);
		tapRow(menu, R.id.menu_lv, 2); // 小菜
		return (CuisineActivity) host.settle();
	}

	@Test
	public void switchesCategoryThroughThePopupAndFiltersByName() {
		CuisineActivity cuisine = category();
		assertEquals("小菜", text(cuisine, R.id.cuisine_title_bar_middle_btn));
		assertEquals(2, cuisine.dishes.size());
		tap(cuisine, R.id.cuisine_title_bar_middle_btn);
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.cuisine_popupwin_lv);
		// Keeps the last popup row whose text starts with 招牌面; stays -1 if none does.
		int soup = -1;
		for (int i = 0; i < popup.getCount(); i++) {
			soup = ((String) popup.getItemAtPosition(i)).startsWith("招牌面") ? i : soup;
		}
		popup.performItemClick(null, soup, soup);
		assertEquals("招牌面", text(cuisine, R.id.cuisine_title_bar_middle_btn));
		assertEquals(3, cuisine.dishes.size());
		((EditText) cuisine.findViewById(R.id.cuisine_list_header_et)).setText("卤");
		assertEquals(1, cuisine.dishes.size());
	}

	@Test
	public void aPhotoOpensTheGalleryThereAndItsDishCanBeOrdered() {
		CuisineActivity cuisine = category();
		tap(cuisine, R.id.cuisine_bottom_pic_mode_btn);
		GridView grid = (GridView) cuisine.findViewById(R.id.cuisine_photo_gv);
		// Item 1 of the grid opens the gallery at that same position.
		grid.performItemClick(null, 1, 1);
		Activity photo = host.settle();
		UGallery gallery = (UGallery) photo.findViewById(R.id.cuisine_big_photo_gallery);
		assertEquals(1, gallery.getSelectedItemPosition());
		tap(photo, R.id.cuisine_big_photo_order_dishes_btn);
		Activity remark = host.settle();
		assertEquals("芥末墩", ((CartItem) remark.getIntent().getSerializableExtra("cuisine")).name);
		// Confirming the remark closes it; settle then brings back the photo screen, whose button
		// counts the one dish now in the cart.
		tap(remark, R.id.cuisine_remark_ok_btn);
		photo = host.settle();
		assertEquals(photo.getString(R.string.select_menu) + "(1)", text(photo, R.id.cuisine_big_photo_selected_menu_btn));
	}
}
