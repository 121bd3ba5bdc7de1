/*
 * Drives the notice list the way a signed-in user does: sign in through OldUser, open the notices
 * row on More, then check the first page, the next page that loads when the footer is reached, and
 * the intent a tapped row starts. A second test opens the list directly with a restaurant id and
 * expects only that restaurant's offers. Each test starts from Backend.up(), so the seeded server
 * data behind the counts is in place.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.model.Notice;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void pagesThroughTheUsersMessagesAndOpensTheOneClicked() {
		OldUser.login(host).findViewById(R.id.notice_rl).performClick();
		// The cast holds only if tapping the notices row brought NoticeListActivity to the front
		// once the host settled.
		NoticeListActivity list = (NoticeListActivity) host.settle();
		ListView rows = (ListView) list.findViewById(R.id.notice_list_lv);
		// a full page of 10, newest first, and the footer that loads the next
		assertEquals(11, rows.getCount());
		assertEquals("老顾客回馈券", ((Notice) rows.getItemAtPosition(0)).title);

		// Selecting the last position brings the footer into view. Reporting the idle scroll state
		// to the activity, which is its own scroll listener, then tells it scrolling has stopped,
		// and the test expects the next page to load at that point.
		rows.setSelection(rows.getCount() - 1);
		host.settle();
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		host.settle();
		// system message and the followed restaurant's 11 offers; the short last page drops the footer
		assertEquals(12, rows.getCount());
		assertEquals("新版上线", ((Notice) rows.getItemAtPosition(11)).title);

		// Position 11 is the twelfth and last row, the system message. The list passes type 1
		// here, while the notification for the same notice passes 3 (see NoticeServiceTest).
		rows.performItemClick(null, 11, 11);
		Intent started = shadowOf(app).peekNextStartedActivity();
		assertEquals(NoticeInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("新版上线", ((Notice) started.getSerializableExtra("notice")).title);
		assertEquals(1, started.getIntExtra("type", 0));
	}

	@Test
	public void aRestaurantsOffersAreItsOwn() {
		host.launch(new Intent(app, NoticeListActivity.class).putExtra("restId", "102"));
		ListView rows = (ListView) host.settle().findViewById(R.id.notice_list_lv);
		assertEquals(1, rows.getCount());
		assertEquals("川味小厨", ((Notice) rows.getItemAtPosition(0)).supplierName);
	}
}
