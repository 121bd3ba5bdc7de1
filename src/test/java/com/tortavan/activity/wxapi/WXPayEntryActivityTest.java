/*
 * Follows an unpaid order from the pay screen, through a WeChat pay answer, back to its order
 * detail. The pay screen is opened by its action with the order's shop, amount, payment method and
 * id; then a pay method is picked and submitted. The entry screen is then launched, as WeChat
 * would launch it, with a pay response. It reports failure and opens the detail of the order being
 * paid, which shows the amount of 74.
 */
package com.tortavan.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.order.OrderDetailActivity;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	private final Host host = new Host();

	@Test
	public void weChatPaysAnswerIsUnpaidAndTheOrderBeingPaidOpens() {
		Backend.up();
		Backend.login();
		// the pay screen as the order detail opens it for the unpaid order 1005, paid by the Baidu wallet
		Activity pay = host.launch(new Intent("com.tortavan.app.PayOrder").putExtra("shopId", 105)
				.putExtra("order_amount", "74").putExtra("paymentID", 9).putExtra("orderID", 1005));
		host.settle();
		((ViewGroup) pay.findViewById(R.id.paymethod_Ll)).getChildAt(2).performClick();
		pay.findViewById(R.id.pay_submit_btn).performClick();
		host.settle();

		// WeChat starts the entry screen with its answer to a pay request (command 5).
		host.launch(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra("_wxapi_command_type", 5));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Activity detail = host.settle();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("￥74", ((TextView) detail.findViewById(R.id.order_total_money_tv)).getText().toString());
	}
}
