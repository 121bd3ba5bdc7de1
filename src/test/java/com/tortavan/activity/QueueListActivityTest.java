/*
 * Signs in and opens the queue list from More. It expects the two tickets of the user's phone,
 * listed by restaurant name, with the empty-list notice hidden, then opens the second ticket's
 * detail screen.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueListActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void listsTheUsersTicketsAndOpensOne() {
		OldUser.login(host).findViewById(R.id.queue_rl).performClick(); // the tickets of the signed-in user's phone
		QueueListActivity list = (QueueListActivity) host.settle();
		ListView rows = (ListView) list.findViewById(R.id.queue_list_lv);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("老北京炸酱面馆", rows.getAdapter().getItem(0));
		assertEquals(View.GONE, list.findViewById(R.id.queue_list_notice_tv).getVisibility());

		// Position 1 is the second ticket, at restaurant 102, so its restId is forwarded to
		// QueueInfoActivity.
		rows.performItemClick(null, 1, 1);
		QueueInfoActivity info = (QueueInfoActivity) host.settle();
		assertEquals("102", info.getIntent().getStringExtra("restId"));
		assertTrue(Host.texts(info).contains("餐厅名称：川味小厨"));
	}
}
