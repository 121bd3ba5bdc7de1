/*
 * Checks that exactly one receiver is registered for the refresh broadcast, and that once the
 * broadcast is delivered on the main looper, the app's id is registered with the WeChat SDK again.
 */
package com.tortavan.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void weChatsRefreshRegistersTheAppAgain() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
		RuntimeEnvironment.getApplication().sendBroadcast(refresh);
		// Delivers the broadcast to its receiver before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.registered.contains("YOUR_WECHAT_APP_ID"));
	}
}
