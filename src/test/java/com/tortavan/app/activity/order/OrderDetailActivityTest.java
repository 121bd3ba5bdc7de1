/*
 * Tests the order detail screen for finished order 1001 and unpaid order 1005 of the seed user,
 * opened by its action with the order id as the string extra "info". The finished-order test
 * changes the shared backend store before launch, toggles following the shop, writes a comment and
 * opens the timeline. tearDown removes the comments for order 1001 so that only the seeded
 * comments remain.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	@After
	public void tearDown() {
		// Changes to the store are made while holding its lock.
		synchronized (Backend.store()) {
			Backend.store().comments.removeIf(c -> c.order_id == 1001); // the shop's comments stay the seed's
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrderFollowsItsShopAndOpensItsTimeline() {
		synchronized (Backend.store()) {
			Backend.store().favourites.remove(1); // user 1 follows no shop yet
			Backend.store().order(1001).is_comment = true; // and has not commented on the order
		}
		host.launch(new Intent("com.tortavan.app.OrderDetail").putExtra("info", "1001"));
		Activity detail = host.settle();
		assertEquals("老北京炸酱面馆", text(detail, R.id.tv_my_order_restrant));
		assertEquals(detail.getString(R.string.str_my_order_finish), text(detail, R.id.my_order_state_tv));
		// The finished order's total, remark and pay method are read from the server's detail.
		assertEquals("￥26", text(detail, R.id.order_total_money_tv));
		assertEquals("不要香菜", text(detail, R.id.order_detail_remark_tv));
		assertEquals("餐到付款", text(detail, R.id.order_detail_pay_method_tv));
		// The button area is shown, and its main button offers to comment.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_btn).getVisibility());
		assertEquals(detail.getString(R.string.str_order_detail_comment), text(detail, R.id.btn_pay));

		// The first press adds shop 101 to user 1's favourites and the button switches to offering
		// unfollow.
		detail.findViewById(R.id.btn_collect).performClick();
		host.settle();
		assertEquals(detail.getString(R.string.shop_un_favorite), text(detail, R.id.btn_collect));
		assertTrue(Backend.store().favourites.get(1).contains(101));
		// The second press removes the shop again and the label goes back to follow.
		detail.findViewById(R.id.btn_collect).performClick();
		host.settle();
		assertEquals(detail.getString(R.string.shop_favorite), text(detail, R.id.btn_collect));
		assertTrue(Backend.store().favourites.get(1).isEmpty());

		// a comment reloads the order: each dish once (a row and a divider), and no second comment
		detail.findViewById(R.id.btn_pay).performClick();
		Activity comment = host.settle();
		((EditText) comment.findViewById(R.id.shop_comment_content_et)).setText("面很筋道");
		comment.findViewById(R.id.shop_comment_submit_btn).performClick();
		assertEquals(detail, host.settle());
		// Worked: 4 children means two dishes, each a row plus a divider; if the reload appended
		// instead of replacing, there would be 8.
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.my_order_dish_detail_ll)).getChildCount());
		// Once the order has its comment, the button area is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_order_btn).getVisibility());

		detail.findViewById(R.id.my_order_state_rl).performClick();
		Activity state = host.settle();
		assertTrue(state instanceof OrderStateActivity);
		// The timeline screen shows the order id in its state text view.
		assertEquals("1001", text(state, R.id.my_order_state_tv));
	}

	@Test
	public void anUnpaidOrderOpensThePaymentWithItsAmount() {
		host.launch(new Intent("com.tortavan.app.OrderDetail").putExtra("info", "1005"));
		Activity detail = host.settle();
		assertEquals(detail.getString(R.string.str_my_order_no_pay), text(detail, R.id.my_order_state_tv));
		// For an unpaid order the same button opens the payment screen, carrying the order's 74.
		detail.findViewById(R.id.btn_pay).performClick();
		Activity pay = host.settle();
		assertTrue(pay instanceof PayOrderActivity);
		assertEquals("￥74", text(pay, R.id.total_money));
	}
}
