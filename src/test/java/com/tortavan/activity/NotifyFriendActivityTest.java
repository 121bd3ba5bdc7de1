/*
 * Opens the invitation screen with a ready-made booking message and checks that its SMS and e-mail
 * rows start send intents carrying that message. The e-mail subject names the same person as the
 * message. Opened without a message, the e-mail row answers with a toast.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifyFriendActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void theInvitationGoesOutBySmsOrEmailAndWithoutTextTheEmailIsRefused() {
		String content = "明天18:00,张三订位成功";
		Activity notify = host.launch(new Intent(app, NotifyFriendActivity.class).putExtra("content", content));
		notify.findViewById(R.id.notify_friend_sms_tv).performClick();
		// getNextStartedActivity takes the intent off the queue, so the next call sees the e-mail
		// intent rather than this one again.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(content, sms.getStringExtra("sms_body"));
		notify.findViewById(R.id.notify_friend_email_tv).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertEquals("来自张三的订台邀请", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(content, mail.getStringExtra(Intent.EXTRA_TEXT));

		// No content extra is passed, so this screen has no message to send.
		Activity empty = host.launch(new Intent(app, NotifyFriendActivity.class));
		empty.findViewById(R.id.notify_friend_email_tv).performClick();
		assertEquals("请先绑定您的邮箱", ShadowToast.getTextOfLatestToast());
	}
}
