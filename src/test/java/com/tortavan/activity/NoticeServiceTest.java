/*
 * Checks the background notice service against the seeded server. Once a user is signed in,
 * creating the service posts one notification per new notice and per queue ticket, each with an
 * intent that opens the matching screen. After every notification is cancelled and one poll
 * interval passes, nothing may be posted again, so items already shown are remembered. After
 * logout, a change to a ticket's call number must not produce a notification.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortavan.app.Backend;
import com.tortavan.model.Notice;
import com.tortavan.server.Store;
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
		Host host = new Host();
		Activity more = OldUser.login(host);
		NotificationManager manager = (NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// Only create() is run, so polling starts from the service's onCreate. Later polls are
		// driven by idling the main looper for NoticePoller.INTERVAL.
		Robolectric.buildService(NoticeService.class).create();
		host.settle();
		// the system message, the followed restaurant's 11 offers, the user's 2 tickets
		assertEquals(14, notifications.size());

		// Notification id 1 carries the system message. Ticket notifications use the ticket id as
		// their notification id, as 501 here and Integer.parseInt(called.id) below show.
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
		// One full interval lets another poll run. With nothing new on the server, the cancelled
		// notifications must stay gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoticePoller.INTERVAL));
		host.settle();
		assertEquals(0, notifications.size());

		// logged out (More → 退出), the phone's queue calls are no longer asked for
		more.findViewById(R.id.title_bar_right_btn).performClick();
		Store.OldTicket called = Backend.store().oldNotices.tickets.get(1);
		// The store is changed under its own lock, the same lock the seeding helpers in these
		// tests take.
		synchronized (Backend.store()) {
			called.countNumber--; // 川味小厨 calls the next number
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NoticePoller.INTERVAL));
		host.settle();
		assertNull(notifications.getNotification(Integer.parseInt(called.id)));
	}
}
