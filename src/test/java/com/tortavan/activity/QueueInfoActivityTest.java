/*
 * Checks the queue ticket screen for the seeded phone. At restaurant 101 it lists the ticket in
 * seven rows, the last giving the groups still ahead, and keeps seven rows after a refresh. Its
 * title button opens the restaurant with the id and name it was given. At restaurant 103, where
 * the phone holds no ticket, it shows a toast and sets no adapter.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueueInfoActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * The phone extra, not a signed-in user, decides whose tickets are shown.
	 */
	private QueueInfoActivity open(String restId, String restName) {
		host.launch(new Intent(app, QueueInfoActivity.class).putExtra("phone", OldUser.PHONE)
				.putExtra("restId", restId).putExtra("restName", restName));
		return (QueueInfoActivity) host.settle();
	}

	@Test
	public void showsTheTicketRefreshesAndOpensTheRestaurant() {
		QueueInfoActivity info = open("101", "老北京炸酱面馆");
		ListView rows = (ListView) info.findViewById(R.id.queue_info_lv);
		assertEquals(7, rows.getAdapter().getCount());
		// Row 6, the last, gives the number of groups ahead of this ticket: 3 for the seeded
		// ticket.
		assertEquals("前面还有：3组", rows.getAdapter().getItem(6).toString());
		assertTrue(Host.texts(info).contains("人数：4"));

		info.findViewById(R.id.queue_info_refresh_btn).performClick();
		host.settle();
		// The list is looked up again after the refresh, so the count is checked on whatever
		// adapter the list holds now.
		assertEquals(7, ((ListView) info.findViewById(R.id.queue_info_lv)).getAdapter().getCount());

		info.findViewById(R.id.title_bar_right_btn).performClick();
		Intent started = shadowOf(app).peekNextStartedActivity();
		assertEquals(RestInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra("restId"));
		assertEquals("老北京炸酱面馆", started.getStringExtra("restName"));
	}

	@Test
	public void aRestaurantWithoutTheUsersTicketSaysSo() {
		QueueInfoActivity info = open("103", "粤香茶餐厅");
		assertEquals("没有您在这家餐厅的排队", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) info.findViewById(R.id.queue_info_lv)).getAdapter());
	}
}
