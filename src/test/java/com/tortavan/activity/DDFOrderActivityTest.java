package com.tortavan.activity;

import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
public class DDFOrderActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	static CartItem dish(String id, String name, float price, int num, String options) {
		CartItem item = new CartItem();
		item.id = id;
		item.dishId = id;
		item.name = name;
		item.price = price;
		item.num = num;
		item.options = options;
		return item;
	}

	@Test
	public void dishesOrderedForABookedTableArePricedAndThePaymentIsNotMade() {
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "34";
		Intent form = new Intent(app, OrderActivity.class).putExtra("restId", "101").putExtra("isDDF", true);
		OrderActivity order = (OrderActivity) host.launch(form);
		OrderActivityTest.fill(order, host);
		tap(order, R.id.oder_up_submit_btn);
		tap(host.settle(), R.id.ddf_bottom_bar_now_btn);
		Intent menu = shadowOf(app).getNextStartedActivity();

		// the menu's cart: a noodle dish with its large portion (+4), and an option entry of fewer parts, left out
		app.selectedCart.clear();
		app.selectedCart.put("10101", dish("10101", "老北京炸酱面", 22, 2, "2|份量|大份|4,x|y"));
		Intent selected = new Intent(menu).setClass(app, SelectedMenuActivity.class).putExtra("menuType", 2);
		tap(host.launch(selected), R.id.selected_menu_order_btn);
		Activity pay = host.settle();
		assertTrue(pay instanceof DDFOrderActivity);
		// meal 44, service 10% 4.40, tea 3 a person × 4 = 12
		assertTrue(text(pay, R.id.ddf_order_detail_tv).endsWith("菜品金额：44.00元\n服务费：4.40元\n茶位费：12.00元\n合计：60.40元"));

		tap(pay, R.id.ddf_order_top_btn);
		assertTrue(host.settle() instanceof DDFOrderActivity);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		DDFOrderActivity ddf = (DDFOrderActivity) pay;
		assertEquals("DDF" + ddf.tableOrderId, ddf.tradeNo);

		Intent detail = new Intent(app, OrderDetailActivity.class).putExtra("flag", 3).putExtra("orderId", ddf.tableOrderId);
		host.launch(detail);
		assertTrue(rows(host.settle(), R.id.order_detail_lv).contains("菜品|老北京炸酱面×2"));
	}
}
