/*
 * Drives the ordering screens through Robolectric and checks the cart total and the fee rules of
 * the selected-menu screen. One test walks from the main menu through the nearby list, a
 * restaurant page, a category and a dish's option dialogs to the cart. The other tests put a cart
 * straight into the application's selectedCart and launch SelectedMenuActivity with the
 * restaurant's fee extras. Each step taps a view and then takes the activity that host.settle()
 * returns, so taps and settles alternate. Several of the static helpers are imported by the other
 * test classes in this package.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.model.CartItem;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectedMenuActivityTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own Host.
	 */
	private final Host host = new Host();

	@Before
	public void setUp() {
		// Runs before every test; Backend.up starts the server only on its first call, and later
		// calls just point the app at it again.
		Backend.up();
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Fires the list's item-click callback with the position and the adapter's id for that
		// position, and with no row view.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The restaurant's menu as its page opens it (the nearby list's row names the id) for the take-out or dine-in button. */
	static Activity menu(Host host, String restId, int button) {
		// Only the restaurant id is passed; the page's take-out or dine-in button then opens the
		// menu, and that menu is the activity returned.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), RestInfoActivity.class).putExtra("restId", restId));
		tap(host.settle(), button);
		return host.settle();
	}

	/** Opens the category at that row of the menu; returns its dish list. Row 0 of both lists is the search field. */
	static Activity category(Host host, Activity menu, int row) {
		tapRow(menu, R.id.menu_lv, row);
		return host.settle();
	}

	/** Orders so many of the dish at that row of the dish list, a dish without options. */
	static void add(Host host, Activity dishes, int row, int num) {
		tapRow(dishes, R.id.cuisine_lv, row);
		Activity remark = host.settle();
		// Starts at i = 1, so plus is tapped num − 1 times; a num of 1 or less never taps it and
		// orders the remark screen's starting amount.
		for (int i = 1; i < num; i++) {
			tap(remark, R.id.cuisine_remark_plus_btn);
		}
		tap(remark, R.id.cuisine_remark_ok_btn);
		host.settle();
	}

	private static CartItem dish(String id, float price, int num, float packagingFee) {
		CartItem item = new CartItem();
		item.id = id;
		// One id serves as cart key, item id and dishId, and the name is built from it ("菜1",
		// "菜2").
		item.dishId = id;
		item.name = "菜" + id;
		item.price = price;
		item.num = num;
		item.packagingFee = packagingFee;
		return item;
	}

	/** A take-out cart of two dishes (2 × 12 and 1 × 21 = 45) with the restaurant's fee rules. */
	private Activity takeOut(boolean isPF, float packLadder, float minOrder) {
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "0"; // a new user, as the main menu reads it
		app.selectedCart.clear();
		app.selectedCart.put("1", dish("1", 12, 2, 0.5f));
		app.selectedCart.put("2", dish("2", 21, 1, 1));
		// packagingFee 2 is the order's packaging price, charged once, or per started packLadder
		// of meal, when isPF is set; with isPF false, each dish's own fee times its count is used.
		// Delivery is 5 below the free line of 50, and an order whose meal plus packaging is under
		// delMinOrderAmount is refused.
		Intent intent = new Intent(app, SelectedMenuActivity.class).putExtra("menuType", 1).putExtra("restId", "101")
				.putExtra("packagingFee", 2f).putExtra("packLadder", packLadder).putExtra("isPF", isPF)
				.putExtra("fixedDeliveryCharge", 5f).putExtra("delMinOrderAmount", minOrder)
				.putExtra("freeDeliveryLine", 50f);
		host.launch(intent);
		return host.settle();
	}

	@Test
	public void aNewUserFindsARestaurantFromTheMainMenuOrdersADishWithOptionsAndSeesTheCartTotal() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		Activity main = host.settle();
		tap(main, R.id.shenbian1);
		Activity side = host.settle();
		tapRow(side, R.id.side_lv, 0);
		Activity rest = host.settle();
		assertEquals("老北京炸酱面馆", text(rest, R.id.rest_info_name_tv));
		tap(rest, R.id.rest_info_take_out_btn);
		Activity menu = host.settle();
		assertTrue(menu instanceof MenuActivity);
		tapRow(menu, R.id.menu_lv, 1); // row 0 is the search field
		Activity cuisine = host.settle();
		assertEquals("招牌面", ((Button) cuisine.findViewById(R.id.cuisine_title_bar_middle_btn)).getText().toString());
		tapRow(cuisine, R.id.cuisine_lv, 1); // 老北京炸酱面, with options
		Activity remark = host.settle();
		assertEquals("老北京炸酱面", text(remark, R.id.cuisine_remark_title_tv));
		LinearLayout groups = (LinearLayout) remark.findViewById(R.id.cuisine_remark_d_ll);
		pick(remark, groups, 0, 1); // 份量: 大份 +4
		pick(remark, groups, 1, 0); // 加料: 加肉酱 +3
		tap(remark, R.id.cuisine_remark_ok_btn);
		// After these picks the price reads 25.0, the base price plus 4 and 3; the plus then makes
		// two portions, so the selected menu shows 2 × 25 = 50.00.
		assertEquals("25.0", text(remark, R.id.cuisine_remark_price_tv));
		tap(remark, R.id.cuisine_remark_plus_btn);
		tap(remark, R.id.cuisine_remark_ok_btn);
		cuisine = host.settle();
		// The button shows (1) although two portions of the dish were ordered.
		assertEquals(cuisine.getString(R.string.select_menu) + "(1)",
				((Button) cuisine.findViewById(R.id.cuisine_title_bar_right_btn)).getText().toString());
		tap(cuisine, R.id.cuisine_title_bar_right_btn);
		Activity selected = host.settle();
		assertEquals("菜品金额：50.00元", text(selected, R.id.selected_menu_tv));
	}

	static void pick(Activity remark, LinearLayout groups, int group, int option) {
		((LinearLayout) groups.getChildAt(group)).getChildAt(1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(option);
	}

	@Test
	public void takeOutBelowTheMinimumOrderIsRefused() {
		Activity selected = takeOut(false, 0, 60);
		tap(selected, R.id.selected_menu_order_btn);
		// meal 45 + packaging per dish 2 × 0.5 + 1 × 1 = 47, under 60
		assertEquals("最低起送费用为60.0元", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue of started activities as it is; null shows that the refusal
		// started nothing.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void packagingGoesBySteps() {
		// meal 45 at 2 per started 20: 3 steps, 6; total 51 reaches the free delivery line of 50
		Intent next = order(takeOut(true, 20, 0));
		assertEquals(45f, next.getFloatExtra("totalMealFee", 0), 0.001);
		assertEquals(6f, next.getFloatExtra("totalPackagingFee", 0), 0.001);
		assertEquals(0f, next.getFloatExtra("totalSendFee", 0), 0.001);
		assertEquals(51f, next.getFloatExtra("totalFee", 0), 0.001);
	}

	@Test
	public void packagingGoesByDishWithoutStepsAndDeliveryIsPaidUnderTheFreeLine() {
		Intent next = order(takeOut(false, 20, 0));
		assertEquals(2f, next.getFloatExtra("totalPackagingFee", 0), 0.001);
		assertEquals(5f, next.getFloatExtra("totalSendFee", 0), 0.001);
		assertEquals(52f, next.getFloatExtra("totalFee", 0), 0.001);
		// takeOut set userId "0", so ordering sends the new user to LoginActivity with flag 2, and
		// the fees travel in that same intent.
		assertEquals("com.tortavan.activity.LoginActivity", next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("flag", 0));
	}

	@Test
	public void packagingIsOnePriceForTheOrderWithoutALadder() {
		// isPF with a ladder of 0 charges the packagingFee extra of 2 once; the per-dish sum 2 ×
		// 0.5 + 1 × 1 also happens to be 2.
		assertEquals(2f, order(takeOut(true, 0, 0)).getFloatExtra("totalPackagingFee", 0), 0.001);
	}

	private static Intent order(Activity selected) {
		tap(selected, R.id.selected_menu_order_btn);
		// getNextStartedActivity takes the intent off the queue, so each test reads the order's
		// intent only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
