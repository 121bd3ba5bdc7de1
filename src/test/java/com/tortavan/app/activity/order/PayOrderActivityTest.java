/*
 * Drives the payment screen for seed order 1005 and checks what happens when an outside payment
 * method reports it was not paid. The expected outcome is a toast, the screen finishing, and the
 * order still at status 3 on the server, read back through the backend's detail endpoint. pay
 * picks a method by row index, submits, and polls the main looper until the screen finishes.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	/** Pays the seed user's unpaid order 1005 (shop 105, 74) with the method in row `row` of the list. */
	private Activity pay(int row) throws InterruptedException {
		// The extras mirror what the detail screen passes for this order: shop, amount, payment id
		// and order id.
		Activity pay = host.launch(new Intent("com.tortavan.app.PayOrder").putExtra("shopId", 105)
				.putExtra("order_amount", "74").putExtra("paymentID", 9).putExtra("orderID", 1005));
		host.settle();
		ViewGroup methods = (ViewGroup) pay.findViewById(R.id.paymethod_Ll);
		// Worked: row 2 is child 4, the child whose label the first test checks.
		methods.getChildAt(row * 2).performClick(); // each row is followed by its divider
		pay.findViewById(R.id.pay_submit_btn).performClick();
		host.settle();
		// Alipay's PayTask runs on a thread of its own: wait for its answer to reach the screen.
		for (int i = 0; i < 500 && !pay.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return pay;
	}

	/**
	 * Reads the raw JSON for the order from the same server address, so the tests look for text
	 * rather than parse it.
	 */
	private static String order1005() throws Exception {
		try (InputStream in = new URL(System.getProperty("tortavan.server")
				+ "/OrderWaiMai/GetDetail?user_id=1&order_id=1005").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theShopsMethodsAreListedAndAlipayAnswersUnpaid() throws Exception {
		Activity pay = pay(2);
		ViewGroup methods = (ViewGroup) pay.findViewById(R.id.paymethod_Ll);
		// Child 1 of a method row is its name label.
		assertEquals("支付宝", ((TextView) ((ViewGroup) methods.getChildAt(4)).getChildAt(1)).getText().toString());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// The screen finishes with RESULT_OK even though nothing was paid.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The server keeps the order at status 3.
		assertTrue(order1005().contains("\"order_status_id\":3"));
	}

	@Test
	public void theBaiduWalletAnswersUnpaid() throws Exception {
		Activity pay = pay(1);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertTrue(order1005().contains("\"order_status_id\":3"));
	}
}
