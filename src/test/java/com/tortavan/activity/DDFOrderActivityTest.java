/*
 * A Robolectric test walks a booked-table order from the order form, through the menu, to the
 * payment screen. It checks the priced breakdown, and that an unfinished payment keeps the user on
 * that screen with a toast. It then checks that the placed order shows its dishes in the order
 * detail, and that the restaurant's dine-in menu starts empty again. Helpers come from
 * OrderActivityTest and SelectedMenuActivityTest, and each next screen is the activity
 * host.settle() returns after a tap.
 */
package com.tortavan.activity;

import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.SelectedMenuActivityTest.category;
import static com.tortavan.activity.SelectedMenuActivityTest.menu;
import static com.tortavan.activity.SelectedMenuActivityTest.pick;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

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

	/**
	 * Builds a CartItem whose id also serves as its dishId, with price, count and options set as
	 * given.
	 */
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
		// The order is placed for whichever user id the application holds, here 34.
		app.userId = "34";
		// The isDDF extra sends the form down the booked-table path; after it is filled and
		// submitted, the next screen's now button leads into the menu.
		Intent form = new Intent(app, OrderActivity.class).putExtra("restId", "101").putExtra("isDDF", true);
		OrderActivity order = (OrderActivity) host.launch(form);
		OrderActivityTest.fill(order, host);
		tap(order, R.id.oder_up_submit_btn);
		tap(host.settle(), R.id.ddf_bottom_bar_now_btn);

		// from the menu: 老北京炸酱面 twice, in its large portion (+4)
		Activity dishes = category(host, host.settle(), 1);
		tapRow(dishes, R.id.cuisine_lv, 1);
		Activity remark = host.settle();
		// The option pick comes before the first OK; it selects the large portion named in the
		// comment above.
		pick(remark, (LinearLayout) remark.findViewById(R.id.cuisine_remark_d_ll), 0, 1);
		tap(remark, R.id.cuisine_remark_ok_btn);
		tap(remark, R.id.cuisine_remark_plus_btn);
		tap(remark, R.id.cuisine_remark_ok_btn);
		host.settle();
		tap(dishes, R.id.cuisine_title_bar_right_btn);
		tap(host.settle(), R.id.selected_menu_order_btn);
		Activity pay = host.settle();
		assertTrue(pay instanceof DDFOrderActivity);
		// meal 44, service 10% 4.40, tea 3 a person × 4 = 12
		assertTrue(text(pay, R.id.ddf_order_detail_tv).endsWith("菜品金额：44.00元\n服务费：4.40元\n茶位费：12.00元\n合计：60.40元"));

		// Starting payment without completing it leaves a DDFOrderActivity on top and shows the
		// "payment not finished" toast.
		tap(pay, R.id.ddf_order_top_btn);
		assertTrue(host.settle() instanceof DDFOrderActivity);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		DDFOrderActivity ddf = (DDFOrderActivity) pay;
		// The trade number is the table order id prefixed with "DDF".
		assertEquals("DDF" + ddf.tableOrderId, ddf.tradeNo);
		// placed: the restaurant's dine-in menu starts empty again
		Activity menu = menu(host, "101", R.id.rest_info_inside_btn);
		assertEquals(menu.getString(R.string.select_menu), text(menu, R.id.title_bar_right_btn));

		// Flag 3 with the order id opens this order's detail, whose list rows are "label|value"
		// strings.
		Intent detail = new Intent(app, OrderDetailActivity.class).putExtra("flag", 3).putExtra("orderId", ddf.tableOrderId);
		host.launch(detail);
		assertTrue(rows(host.settle(), R.id.order_detail_lv).contains("菜品|老北京炸酱面×2"));
	}
}
