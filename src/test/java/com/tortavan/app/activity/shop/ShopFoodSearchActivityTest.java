/*
 * Checks that the dish search, opened from the menu's category title, edits the same cart as the
 * menu. The search filters as text is typed, and its + and − buttons change the counts that the
 * menu shows again after going back.
 */
package com.tortavan.app.activity.shop;

import static com.tortavan.app.activity.shop.ShopScreens.openShop;
import static com.tortavan.app.activity.shop.ShopScreens.tap;
import static com.tortavan.app.activity.shop.ShopScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFoodSearchActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void dishesFoundByNameEditTheMenusCart() {
		ShopFoodActivity menu = openShop(host, ShopFoodActivityTest.SHOP);
		tap(host, menu, ShopFoodActivityTest.NOODLES, "add");
		tap(host, menu, ShopFoodActivityTest.CUCUMBER, "add");
		menu.findViewById(R.id.food_category_title_layout).performClick();
		// The search screen opens from the menu with noodles and cucumber already in the cart.
		ShopFoodSearchActivity search = (ShopFoodSearchActivity) host.settle();

		((EditText) search.findViewById(R.id.shop_search_act)).setText("打卤");
		host.settle();
		ListView list = (ListView) search.findViewById(R.id.listview);
		// Typing filters without pressing a key; only the gravy noodles match this text.
		assertEquals(1, list.getCount());
		assertEquals("打卤面", ((ShopDishVO) list.getItemAtPosition(0)).getFood_name());
		// Adds gravy noodles from the search row itself.
		list.getChildAt(0).findViewById(R.id.item_food_add_iv).performClick();

		// the noodles already in the cart leave it
		((EditText) search.findViewById(R.id.shop_search_act)).setText("炸酱");
		host.settle();
		// Taking off the one noodles that was in the cart removes the dish from the cart.
		list.getChildAt(0).findViewById(R.id.item_food_minus_iv).performClick();

		search.findViewById(R.id.shop_search_back_btn).performClick();
		// Going back lands on the same menu instance, not on a new one.
		assertEquals(menu, host.settle());
		assertEquals("2", text(menu, R.id.food_shop_car_number_tv));
		// 25 = cucumber 8 + gravy noodles 17, the two dishes left after the noodles came out.
		assertEquals("￥25", text(menu, R.id.food_amount_tv));
		View noodles = menu.findViewById(R.id.food_listview).findViewWithTag(ShopFoodActivityTest.NOODLES + "number");
		// A count of zero hides the noodles row's number.
		assertEquals(View.INVISIBLE, noodles.getVisibility());
	}
}
