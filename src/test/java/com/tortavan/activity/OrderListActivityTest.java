/*
 * Seeds orders straight into the server store and checks that the order list shows each order type
 * on its own tab, only for the signed-in user, and opens a detail screen for a row. The second
 * test fills exactly one page, so a footer row appears, and tapping that footer must not open
 * anything. seed() is shared with other tests.
 */
package com.tortavan.activity;

import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.app.Backend;
import com.tortavan.model.OrderListItem;
import com.tortavan.server.Store;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
	private final Host host = new Host();

	/** Seeds an order of the type for the user at 川味小厨. */
	static String seed(String userId, int type, String table) {
		// Writes under the store's lock. Ids are 10001 plus the current order count, so successive
		// seeds get successive ids: with four orders stored, the next two are 10005 and 10006.
		Store store = Backend.store();
		synchronized (store) {
			Store.OldOrder o = new Store.OldOrder();
			o.id = String.valueOf(10001 + store.oldOrders.size());
			o.type = type;
			o.userId = userId;
			o.shopId = 102;
			// The time is built from the type, so orders of different types get different times.
			o.time = "2026-01-0" + type + " 12:00";
			o.detail.addProperty("restName", "川味小厨");
			// detail_table is the table number that a dine-in detail shows as its "桌号" row.
			o.detail.addProperty("detail_table", table);
			store.oldOrders.add(o);
			return o.id;
		}
	}

	@Test
	public void eachTabListsTheUsersOrdersOfItsKindAndOpensTheirDetail() {
		// Backend.up() comes first in each test, since seed() writes into the store it sets up.
		Backend.up();
		String takeOut = seed("40", 1, "");
		String dineIn = seed("40", 2, "12");
		String table = seed("40", 3, "");
		// This order has the same type as user 40's dine-in order but belongs to another user, so
		// it must not appear on user 40's tab.
		seed("41", 2, "5");
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "40";
		host.launch(new Intent(app, OrderListActivity.class));
		Activity list = host.settle();
		assertEquals(takeOut, ((OrderListItem) rows(list, R.id.order_list_lv).get(0)).orderId);
		// The default first tab lists type 1 orders, the right tab type 3 and the middle tab type
		// 2.
		tap(list, R.id.order_list_right_btn);
		host.settle();
		assertEquals(table, ((OrderListItem) rows(list, R.id.order_list_lv).get(0)).orderId);
		tap(list, R.id.order_list_middle_btn);
		host.settle();
		List<Object> dineIns = rows(list, R.id.order_list_lv);
		assertEquals(1, dineIns.size());
		assertEquals(dineIn, ((OrderListItem) dineIns.get(0)).orderId);

		tapRow(list, R.id.order_list_lv, 0);
		OrderDetailActivity detail = (OrderDetailActivity) host.settle();
		assertEquals(2, detail.orderType);
		assertTrue(rows(detail, R.id.order_detail_lv).contains("桌号|12"));
	}

	@Test
	public void theFooterBelowAFullPageIsNoOrder() {
		Backend.up();
		for (int i = 0; i < 10; i++) {
			seed("42", 1, "");
		}
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "42";
		host.launch(new Intent(app, OrderListActivity.class));
		Activity list = host.settle();
		assertEquals(10, rows(list, R.id.order_list_lv).size());
		// Position 10 is the footer below the ten rows. The host settling on the same list shows
		// that the tap opened nothing.
		tapRow(list, R.id.order_list_lv, 10);
		assertSame(list, host.settle());
	}
}
