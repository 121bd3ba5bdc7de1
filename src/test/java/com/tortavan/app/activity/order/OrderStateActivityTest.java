/*
 * Checks which timeline steps OrderStateActivity lists for a given state code. The screen is
 * launched by its action with order id 1002 and the state as extras. steps collects the state text
 * of each OrderStateDescription row, in adapter order from the top, and skips any other items.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.vo.OrderStateDescription;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderStateActivityTest {

	private static List<String> steps(int state) {
		// No backend is started in this class; the rows are read right after launch.
		Activity activity = new Host().launch(new Intent("com.tortavan.app.OrderState")
				.putExtra("orderID", 1002).putExtra("orderState", state));
		ListView list = (ListView) activity.findViewById(R.id.my_order_state_lv);
		List<String> steps = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof OrderStateDescription) {
				steps.add(((OrderStateDescription) row).getState());
			}
		}
		return steps;
	}

	@Test
	public void aClosedOrderShowsClosedAboveSubmitted() {
		// State 5 gives two steps, closed above submitted.
		assertEquals(Arrays.asList("订单已关闭", "订单已提交"), steps(5));
	}

	@Test
	public void anUnpaidOrderShowsItsStepsNewestFirst() {
		// State 3 gives three steps, with the newest at the top.
		assertEquals(Arrays.asList("订单已完成", "配送中", "订单已提交(未付款)"), steps(3));
	}
}
