/*
 * Tests the take-out order form of restaurant 102, from contact details to placing the order, and
 * checks the fee breakdown, the VIP discount, the online-payment path and promo codes against the
 * backend. form puts a cart and its meal total into the application and launches the form
 * directly, while the first test reaches the form through the menu screens. fill then enters a
 * customer whose phone is checked with the code the server sent, and submit leads to the
 * confirmation screen, whose fee text is compared whole.
 */
package com.tortavan.activity;

import static com.tortavan.activity.DDFOrderActivityTest.dish;
import static com.tortavan.activity.SelectedMenuActivityTest.add;
import static com.tortavan.activity.SelectedMenuActivityTest.category;
import static com.tortavan.activity.SelectedMenuActivityTest.menu;
import static com.tortavan.activity.OrderActivityTest.choose;
import static com.tortavan.activity.OrderActivityTest.listed;
import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.OrderActivityTest.type;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TakeOutOrderActivityTest {
	private final Host host = new Host();
	private TortaVanApplication app;

	@Before
	public void setUp() {
		Backend.up();
		app = (TortaVanApplication) RuntimeEnvironment.getApplication();
	}

	/** The take-out form of restaurant 102 (packaging 1 a started 20 of meal, delivery 5 under 50) for the cart. */
	private TakeOutOrderActivity form(String userId, boolean ets, CartItem... cart) {
		app.userId = userId;
		app.cartItems = new ArrayList(Arrays.asList(cart));
		float meal = 0;
		for (CartItem item : cart) {
			// The meal fee is the sum of price × num, before packaging, delivery or discount; an
			// empty cart passes 0.
			meal += item.price * item.num;
		}
		return (TakeOutOrderActivity) host.launch(new Intent(app, TakeOutOrderActivity.class).putExtra("restId", "102")
				.putExtra("restName", "川味小厨").putExtra("totalMealFee", meal).putExtra("isETS", ets));
	}

	/** Fills in a new customer, the phone checked with the code the server sent, and a street of 朝阳区. */
	private void fill(TakeOutOrderActivity form, String phone) {
		type(form, R.id.outside_order_name_et, "李雷");
		choose(form, R.id.outside_order_sex_btn, 0);
		type(form, R.id.outside_order_phone_et, phone);
		tap(form, R.id.ouside_order_code_btn);
		host.settle();
		// The code request has been settled, so sentCode is read only after the server's answer.
		type(form, R.id.outside_order_authcode, form.sentCode);
		choose(form, R.id.outside_order_city_btn, 0);
		// City 0 and area 5 give the 北京市朝阳区 part of the address checked later.
		choose(form, R.id.outside_order_area_btn, 5);
		type(form, R.id.outside_order_detailed_address_et, "建国路1号");
	}

	private Activity submit(TakeOutOrderActivity form) {
		tap(form, R.id.outside_order_top_btn);
		return host.settle();
	}

	private static String fees(Activity next) {
		return text(next, R.id.take_out_order_next_fee_detail_tv);
	}

	@Test
	public void aTakeOutOrderIsPricedConfirmedPlacedAndShownInDetail() {
		app.userId = "36";
		// 川味小厨's take-out menu: 宫保鸡丁 and 鱼香肉丝
		Activity dishes = category(host, menu(host, "102", R.id.rest_info_take_out_btn), 1);
		add(host, dishes, 1, 1);
		add(host, dishes, 2, 1);
		tap(dishes, R.id.cuisine_title_bar_right_btn);
		tap(host.settle(), R.id.selected_menu_order_btn);
		TakeOutOrderActivity form = (TakeOutOrderActivity) host.settle();
		fill(form, "13912340000");
		Activity next = submit(form);
		assertTrue(next instanceof TakeOutOrderNextActivity);
		assertEquals("北京市朝阳区建国路1号", text(next, R.id.take_out_order_next_address_tv));
		assertEquals("13912340000", text(next, R.id.take_out_order_next_phone_tv));
		// meal 54: packaging 3 started 20s, 3; 57 reaches the free delivery line
		assertEquals("菜品金额：54.00元\n打包费：3.00元\n送餐费：0.00元\n折扣费：￥-0.00\n合    计：￥57.00", fees(next));
		// No pay choice was touched, so the order is cash on delivery.
		assertEquals("货到付款", text(next, R.id.take_out_order_next_pay_style_tv));

		tap(next, R.id.take_out_order_next_order_btn);
		Activity success = host.settle();
		assertTrue(success instanceof TakeOutOrderSuccessActivity);
		// Placing the order clears the cart from the application.
		assertEquals(null, app.cartItems);
		tap(success, R.id.take_out_order_success_btn);
		Activity detail = host.settle();
		assertTrue(rows(detail, R.id.order_detail_lv).contains("送餐地址|北京市朝阳区建国路1号"));
		assertTrue(rows(detail, R.id.order_detail_lv).contains("订单金额|57.00"));
		// The first detail row holds the order number; removing every non-digit leaves just the
		// id, which must appear in the order list.
		String orderId = rows(detail, R.id.order_detail_lv).get(0).toString().replaceAll("\\D", "");
		assertTrue(listed(host, 0).contains(orderId));
		// placed: the restaurant's take-out menu starts empty again
		Activity menu = menu(host, "102", R.id.rest_info_take_out_btn);
		assertEquals(menu.getString(R.string.select_menu), text(menu, R.id.title_bar_right_btn));
	}

	@Test
	public void deliveryIsPaidUnderTheFreeLineTheVipRateIsToldAndOnlinePaymentIsNotMade() {
		TakeOutOrderActivity form = form("38", false, dish("10201", "宫保鸡丁", 28, 1, ""));
		fill(form, OldUser.PHONE);
		// The VIP notice is searched for among every dialog shown so far, not only the latest one.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "您是VIP会员，本单享受9.0折优惠".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		((android.widget.RadioButton) ((android.widget.RadioGroup) form.findViewById(R.id.outside_order_pay_style_rg))
				.getChildAt(1)).setChecked(true);
		Activity next = submit(form);
		// meal 28: packaging 2, 30 is under the line of 50: delivery 5; VIP 9折 takes 2.80 off the meal
		assertEquals("菜品金额：28.00元\n打包费：2.00元\n送餐费：5.00元\n折扣费：￥-2.80\n合    计：￥32.20", fees(next));
		tap(next, R.id.take_out_order_next_order_btn);
		assertTrue(host.settle() instanceof TakeOutOrderNextActivity);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	private void promo(TakeOutOrderActivity form, String code) {
		EditText field = (EditText) form.findViewById(R.id.outside_order_promocode_et);
		field.setText(code);
		// The code is checked when the field loses focus, so the listener is called directly with
		// hasFocus false.
		form.onFocusChange(field, false);
		host.settle();
	}

	@Test
	public void promoCodesAreCheckedForTheMealTheRestaurantAndTheirUse() {
		TakeOutOrderActivity small = form("39", true, dish("10201", "宫保鸡丁", 28, 1, ""));
		promo(small, "NOPE");
		assertEquals("打折码不存在", ShadowToast.getTextOfLatestToast());
		promo(small, "NEW8");
		// The 30 minimum is compared with the meal of 28, before packaging.
		assertEquals("菜品满30.00元才能使用该打折码", ShadowToast.getTextOfLatestToast());

		TakeOutOrderActivity form = form("39", true, dish("10201", "宫保鸡丁", 28, 1, ""), dish("10202", "鱼香肉丝", 26, 1, ""));
		fill(form, "13912340000");
		promo(form, "ZJM10"); // a code of restaurant 101
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// 54 − 10 = 44: the offer is shown before the code's restaurant is checked.
		assertEquals("使用优惠码后菜品金额为44.0元，确定使用吗？", shadowOf(offer).getMessage());
		// Declining leaves the code in the field; submit checks it and refuses it for this
		// restaurant.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		submit(form);
		assertEquals("打折码不能在本餐厅使用", ShadowToast.getTextOfLatestToast());

		promo(form, "NEW8");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		Activity next = submit(form);
		// NEW8 takes 8 off: 54 + 3 packaging + 0 delivery − 8 = 49.
		assertEquals("菜品金额：54.00元\n打包费：3.00元\n送餐费：0.00元\n折扣费：￥-8.00\n合    计：￥49.00", fees(next));
		tap(next, R.id.take_out_order_next_order_btn);
		host.settle();

		// A new cart of 2 × 26 = 52 passes the 30 minimum, so the only refusal left is that user
		// 39 used NEW8 in the order just placed.
		promo(form("39", true, dish("10202", "鱼香肉丝", 26, 2, "")), "NEW8");
		assertEquals("打折码已使用", ShadowToast.getTextOfLatestToast());
	}
}
