package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.model.OrderListItem;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest {

	@Test
	public void aPastOrderPickedIsHandedBack() {
		AppState.getInstance().getOrderRecords().clear();
		OrderListItem past = new OrderListItem();
		past.restName = "川味小厨";
		AppState.getInstance().getOrderRecords().add(past);
		Activity records = new Host().launch(new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class));
		tapRow(records, R.id.order_record_lv, 0);
		assertSame(past, AppState.selectedOrder);
		assertTrue(records.isFinishing());
	}
}
