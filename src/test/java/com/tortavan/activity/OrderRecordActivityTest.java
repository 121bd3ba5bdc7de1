/*
 * Seeds one past order and loads the user's order list first. It then opens the order record
 * screen and checks that tapping its first row hands the order back through AppState.selectedOrder
 * and closes the screen. The record screen is tapped without settling, so its rows must be present
 * as soon as it opens, drawn from what the list loaded.
 */
package com.tortavan.activity;

import static com.tortavan.activity.OrderActivityTest.listed;
import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.app.Backend;
import com.tortavan.model.OrderListItem;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest {

	@Test
	public void aPastOrderTheOrderListLoadedIsPickedAndHandedBack() {
		Backend.up();
		String past = OrderListActivityTest.seed("42", 1, "");
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "42";
		Host host = new Host();
		// Tab 0 keeps the default take-out tab, where a type 1 order is listed.
		assertEquals(List.of(past), listed(host, 0));

		Activity records = host.launch(new Intent(app, OrderRecordActivity.class));
		tapRow(records, R.id.order_record_lv, 0);
		assertEquals(past, ((OrderListItem) AppState.selectedOrder).orderId);
		assertTrue(records.isFinishing());
	}
}
