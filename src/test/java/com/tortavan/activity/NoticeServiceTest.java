package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortavan.app.Backend;
import com.tortavan.model.Notice;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void postsANotificationPerNewNoticeAndQueueCallAndNoneTwice() {
		OldUser.login();
		NotificationManager manager = (NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		Robolectric.buildService(NoticeService.class).create();
		new Host().settle();
		// the system message, the followed restaurant's 11 offers, the user's 2 tickets
		assertEquals(14, notifications.size());

		Notification system = notifications.getNotification(1);
		assertEquals("新版上线", system.tickerText.toString());
		Intent open = shadowOf(system.contentIntent).getSavedIntent();
		assertEquals(NoticeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("新版上线", ((Notice) open.getSerializableExtra("notice")).title);
		assertEquals(3, open.getIntExtra("type", 0));

		Intent ticket = shadowOf(notifications.getNotification(501).contentIntent).getSavedIntent();
		assertEquals(QueueInfoActivity.class.getName(), ticket.getComponent().getClassName());
		assertEquals("101", ticket.getStringExtra("restId"));

		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoticePoller.INTERVAL));
		new Host().settle();
		assertEquals(0, notifications.size());
	}
}
