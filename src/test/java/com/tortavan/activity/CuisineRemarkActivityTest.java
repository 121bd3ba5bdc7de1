/*
 * Robolectric tests drive the dish remark screen. It is launched with a cart item, menu type 1 and
 * restaurant "101" as extras. One test checks that the chosen portion count and trimmed remark
 * land in the app-wide cart list for that restaurant and menu type, and in the application's
 * selected-cart map. The other checks that a dish priced by its options is refused until an option
 * is picked.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortavan.app.Backend;
import com.tortavan.model.CartItem;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CuisineRemarkActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		// Clearing the list here makes get(0) in the first test refer to the item that test added.
		AppState.getInstance().getCartItems("101", "1").clear(); // kept by the run, not the test
	}

	/**
	 * Builds a CartItem whose id doubles as its dishId, launches the remark screen with it and
	 * returns the activity once host.settle() has let it start.
	 */
	private Activity remark(String dishId, float price, boolean hasOptions) {
		CartItem dish = new CartItem();
		dish.id = dishId;
		dish.dishId = dishId;
		dish.name = "菜";
		dish.price = price;
		dish.hasOptions = hasOptions;
		host.launch(new Intent(RuntimeEnvironment.getApplication(), CuisineRemarkActivity.class).putExtra("cuisine", dish)
				.putExtra("menuType", 1).putExtra("restId", "101"));
		return host.settle();
	}

	@Test
	public void portionsAndRemarkGoIntoTheCartOfTheRestaurantsMenu() {
		Activity remark = remark("10102", 15, false);
		// Minus is pressed first and the count still reads "1", so it does not drop below one; the
		// plus that follows gives the 2 portions asserted later.
		tap(remark, R.id.cuisine_remark_minus_btn);
		assertEquals("1", text(remark, R.id.cuisine_remark_num_tv));
		tap(remark, R.id.cuisine_remark_plus_btn);
		tap(remark, R.id.cuisine_remark_method_btn);
		((EditText) remark.findViewById(R.id.cuisine_remark_et)).setText(" 少放酱 ");
		tap(remark, R.id.cuisine_remark_ok_btn);
		tap(remark, R.id.cuisine_remark_ok_btn);
		CartItem kept = AppState.getInstance().getCartItems("101", "1").get(0);
		assertEquals(2, kept.num);
		// The remark was typed with a space on each side; the kept remark has both trimmed.
		assertEquals("少放酱", kept.remark);
		// The very item kept in the cart list is also registered in the application's
		// selectedCart, keyed by its dish id.
		assertEquals(kept, ((TortaVanApplication) remark.getApplication()).selectedCart.get("10102"));
	}

	@Test
	public void aDishPricedByItsOptionsNeedsOne() {
		// Price 0 with hasOptions set: OK pressed with no option picked shows only the option
		// notice toast.
		Activity remark = remark("10101", 0, true);
		tap(remark, R.id.cuisine_remark_ok_btn);
		assertEquals(remark.getString(R.string.option_notice), ShadowToast.getTextOfLatestToast());
	}
}
