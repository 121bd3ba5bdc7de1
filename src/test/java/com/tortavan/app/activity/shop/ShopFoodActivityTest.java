/*
 * Drives the shop menu's cart from the home list through to a placed order, using the ShopScreens
 * helpers to open a shop, tap a dish's + button and read text views. Each test starts from
 * Backend.up() and gets a fresh Host, because JUnit builds a new instance per test. Between them,
 * the tests cover reaching the shop's minimum, falling short of it, keeping the cart after leaving
 * the shop, and a guest logging in from the cart. They also cover the login handing back a changed
 * cart and a session the server rejects. The totals asserted imply these dish prices: noodles 18,
 * cold noodles 15, gravy noodles 17 and cucumber 8.
 */
package com.tortavan.app.activity.shop;

import static com.tortavan.app.activity.shop.ShopScreens.openShop;
import static com.tortavan.app.activity.shop.ShopScreens.tap;
import static com.tortavan.app.activity.shop.ShopScreens.text;
import static com.tortavan.start.Host.awaitRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.OrderDetailActivity;
import com.tortavan.app.activity.order.SubmitTakeOutOrderActivity;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopFoodActivityTest {
	// 老北京炸酱面馆 (shops.json): minimum order 20, no delivery fee
	static final String SHOP = "老北京炸酱面馆";
	/**
	 * Dish ids as the menu rows use them; ShopScreens.tap joins one with "add" to find the +
	 * button's tag, and the tests join it with "number" to find the row's count.
	 */
	static final int NOODLES = 10101, COLD_NOODLES = 10102, GRAVY_NOODLES = 10103, CUCUMBER = 10111;

	private final Host host = new Host();

	@Before
	public void setUp() {
		// Runs before every test, so each test depends only on what Backend.up() provides and not
		// on carts or logins left by earlier tests.
		Backend.up();
	}

	@Test
	public void theCartReachesTheMinimumAndIsConfirmedForTheOrderForm() {
		Backend.login();
		ShopFoodActivity menu = openShop(host, SHOP);
		assertEquals(SHOP, text(menu, R.id.navigation_title_tv));
		// Before anything is added, the submit button shows the shop's minimum instead of the
		// submit label.
		assertEquals("￥20起送", text(menu, R.id.food_submit_btn));
		tap(host, menu, NOODLES, "add");
		tap(host, menu, CUCUMBER, "add");
		tap(host, menu, CUCUMBER, "add");
		assertEquals("3", text(menu, R.id.food_shop_car_number_tv));
		// 34 = noodles 18 + two cucumbers at 8; this passes the minimum of 20, so the button
		// switches to the submit label on the next line.
		assertEquals("￥34", text(menu, R.id.food_amount_tv));
		assertEquals(menu.getString(R.string.food_submit), text(menu, R.id.food_submit_btn));

		menu.findViewById(R.id.food_submit_btn).performClick();
		// Each settle() is taken to return the screen now on top; here that is the order form,
		// because the user is logged in.
		Activity submit = host.settle();
		assertTrue(submit instanceof SubmitTakeOutOrderActivity);
		// The form fills in the logged-in user's address, so it must not ask the user to choose
		// one.
		assertEquals("北京市东城区东长安街1号", text(submit, R.id.user_address_detail_tv));
		assertEquals("￥34", text(submit, R.id.submit_order_total_tv));
		submit.findViewById(R.id.submit_order).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("￥34", text(detail, R.id.order_total_money_tv));

		// back closes the order's screens and the shop; the placed cart is gone from the shop
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
		ShopFoodActivity again = openShop(host, SHOP);
		// An invisible count badge means the cart is empty, so the placed order's dishes were
		// taken out of the shop's stored cart.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.food_shop_car_number_tv).getVisibility());
	}

	@Test
	public void belowTheMinimumTheButtonShowsTheShortfallAndNothingIsSubmitted() {
		Backend.login();
		ShopFoodActivity menu = openShop(host, SHOP);
		tap(host, menu, COLD_NOODLES, "add");
		// Cold noodles cost 15, so the button reports the 5 that is missing from the 20 minimum.
		assertEquals("还差￥5起送", text(menu, R.id.food_submit_btn));
		menu.findViewById(R.id.food_submit_btn).performClick();
		awaitRequests();
		assertEquals(menu.getString(R.string.shop_not_minnum_price), ShadowToast.getTextOfLatestToast());
		// No activity was started, so the click below the minimum only shows the toast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void theCartSurvivesLeavingAndReopeningTheShop() {
		// No Backend.login() here, so this test also shows the cart is kept for a guest.
		ShopFoodActivity menu = openShop(host, SHOP);
		tap(host, menu, NOODLES, "add");
		tap(host, menu, GRAVY_NOODLES, "add");
		menu.findViewById(R.id.navigation_left_btn).performClick();
		host.settle();

		ShopFoodActivity again = openShop(host, SHOP);
		assertEquals("2", text(again, R.id.food_shop_car_number_tv));
		// 35 = noodles 18 + gravy noodles 17, restored in the reopened menu.
		assertEquals("￥35", text(again, R.id.food_amount_tv));
		// The restored cart must also reach each dish row, not only the totals at the bottom.
		assertEquals("1", ((TextView) again.findViewById(R.id.food_listview).findViewWithTag(NOODLES + "number")).getText().toString());
	}

	@Test
	public void aGuestLogsInFromTheCartAndTheOrderFormOpens() {
		// A guest's submit opens the login screen instead of the order form, and the order form
		// must open once the login succeeds.
		ShopFoodActivity menu = openShop(host, SHOP);
		tap(host, menu, NOODLES, "add");
		tap(host, menu, CUCUMBER, "add");
		menu.findViewById(R.id.food_submit_btn).performClick();
		Activity login = host.settle();
		assertTrue(login instanceof UserLoginActivity);
		((ViewPager) login.findViewById(R.id.login_body_vp)).setCurrentItem(1);
		host.settle();
		((EditText) login.findViewById(R.id.account_name_et)).setText("13800138000");
		((EditText) login.findViewById(R.id.account_Password_et)).setText("123456");
		login.findViewById(R.id.account_login_btn).performClick();
		Activity submit = host.settle();
		assertTrue(submit instanceof SubmitTakeOutOrderActivity);
		// 26 = noodles 18 + cucumber 8; the cart reaches the form unchanged after the login.
		assertEquals("￥26", text(submit, R.id.submit_order_total_tv));
	}

	@Test
	public void theLoginHandsBackAChangedCart() {
		ShopFoodActivity menu = openShop(host, SHOP);
		tap(host, menu, NOODLES, "add");
		tap(host, menu, CUCUMBER, "add");
		menu.findViewById(R.id.food_submit_btn).performClick();
		// The login is started for a result, with the cart passed in the "food_list" extra.
		ShadowActivity.IntentForResult login = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ShopDishVO> cart = (List<ShopDishVO>) login.intent.getSerializableExtra("food_list");
		assertEquals(2, cart.size());

		// the login found the cart changed: it hands back the cart it holds, with a message
		List<ShopDishVO> handedBack = new ArrayList<>(cart.subList(0, 1));
		// The result is given as if the login had replied with "shopList" holding only the first
		// dish, plus a "msg" text.
		shadowOf(menu).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("shopList", (java.io.Serializable) handedBack).putExtra("msg", "购物车不能提交，菜品有变动"));
		assertEquals("1", text(menu, R.id.food_shop_car_number_tv));
		// Only noodles remain, so the count drops to 1 and the total to 18, and the message is
		// shown in a dialog.
		assertEquals("￥18", text(menu, R.id.food_amount_tv));
		assertEquals("购物车不能提交，菜品有变动",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anExpiredSessionLogsOutAndOpensTheLogin() {
		// a user the server does not know (any more)
		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(new com.google.gson.Gson().fromJson("{\"user_id\":99}", com.tortavan.app.vo.UserInfoVO.class));
		ShopFoodActivity menu = openShop(host, SHOP);
		tap(host, menu, NOODLES, "add");
		tap(host, menu, CUCUMBER, "add");
		menu.findViewById(R.id.food_submit_btn).performClick();
		// The cart is sent to the server for a check; the server does not know user 99, so the app
		// must drop the stored user.
		awaitRequests();
		assertNull(((MyApp) RuntimeEnvironment.getApplication()).getUserInfo());
		// After the logout, the login is started for a result, so the cart can come back to the
		// menu afterwards.
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
