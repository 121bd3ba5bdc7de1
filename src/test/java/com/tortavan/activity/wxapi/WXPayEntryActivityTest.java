package com.tortavan.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.app.activity.order.OrderDetailActivity;
import com.tortavan.app.util.preference.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Test
	public void weChatPaysAnswerIsUnpaidAndTheOrderOpens() {
		new PreferencesUtils(RuntimeEnvironment.getApplication(), "file_config").putString("orderID", "1005");
		// WeChat starts the entry screen with its answer to a pay request (command 5).
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent().putExtra("_wxapi_command_type", 5)).setup().get();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra("info"));
	}
}
