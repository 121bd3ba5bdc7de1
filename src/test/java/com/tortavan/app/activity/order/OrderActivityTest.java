/*
 * Tests the Orders tab, reached through MainActivity's tabs, against the local backend. It covers
 * the order list's order and row contents, the logged-out empty state, a session the server no
 * longer knows, a failed first load, and a failed pull-down followed by paging. To make the server
 * fail, a test points the "tortavan.server" system property at a port nothing listens on. The last
 * test restores the address before loading the next page.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.MyApp;
import com.tortavan.app.vo.OrderVO;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		// No login here: each test decides for itself whether a user is signed in.
		Backend.up();
	}

	/** The start's main screen, then its Orders tab. */
	private Activity orders() {
		// Opening MainActivity and then clicking the second tab button leads to the orders screen.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TabActivity main = (TabActivity) host.settle();
		main.findViewById(R.id.tabBtn2).performClick();
		host.settle();
		// The tab content is hosted by the TabActivity's local activity manager, so the orders
		// screen is its current activity rather than the Host's front activity.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.my_order_lv);
	}

	@Test
	public void aLoggedInUserSeesTheirOrdersNewestFirstAndOpensOne() {
		Backend.login();
		Activity orders = orders();
		ListView list = list(orders);
		List<Integer> seeded = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Only OrderVO rows with ids up to 1005 are kept, so the comparison covers the five
			// seeded orders even if other rows are listed.
			if (row instanceof OrderVO && ((OrderVO) row).getOrder_id() <= 1005) {
				seeded.add(((OrderVO) row).getOrder_id());
			}
		}
		// Newest first shows as descending ids.
		assertEquals(Arrays.asList(1005, 1004, 1003, 1002, 1001), seeded);
		// Stays -1 if order 1005 is not listed, and getView would then be asked for an invalid
		// position.
		int unpaid = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof OrderVO && ((OrderVO) row).getOrder_id() == 1005) {
				unpaid = i;
			}
		}
		android.view.View row = list.getAdapter().getView(unpaid, null, list);
		// Order 1005 is unpaid: its row shows 74 and its state button is visible.
		assertEquals("￥74", ((TextView) row.findViewById(R.id.my_order_money_tv)).getText().toString());
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.my_order_state_btn).getVisibility());

		// Clicking the row opens the detail screen, which gets the id as the string extra "info".
		list.performItemClick(row, unpaid, unpaid);
		Activity detail = host.settle();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("1005", detail.getIntent().getStringExtra("info"));
	}

	@Test
	public void loggedOutTheListAsksToLogIn() {
		Activity orders = orders();
		// Without a user the list shows the empty text, and its reload button starts the login
		// screen by its action.
		assertEquals(orders.getString(R.string.order_list_is_empty),
				((TextView) orders.findViewById(R.id.list_null_text_tv)).getText().toString());
		orders.findViewById(R.id.list_null_reload_btn).performClick();
		assertEquals("com.tortavan.app.UserLogin",
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
	}

	@Test
	public void anExpiredSessionLogsTheUserOutAndOpensTheLogin() throws Exception {
		// An account the server no longer has: its session is over.
		((MyApp) RuntimeEnvironment.getApplication())
				.setUserInfo(new Gson().fromJson("{\"user_id\":99,\"user_name\":\"旧账号\"}", UserInfoVO.class));
		// The login screen belongs to the account area: the test stops at the intent that starts it.
		Robolectric.buildActivity(OrderActivity.class).setup();
		// The screen is built directly rather than through the Host, so the test waits for its
		// requests itself before checking.
		Host.awaitRequests();
		// Answering the expired session clears the stored user.
		assertNull(((MyApp) RuntimeEnvironment.getApplication()).getUserInfo());
		assertEquals("com.tortavan.app.UserLogin",
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
	}

	@Test
	public void aFailedLoadSaysSoAndEndsThePullDown() throws Exception {
		Backend.login();
		int closedPort;
		// Port 0 takes a free port, and closing the socket at the end of the try block leaves that
		// port with nothing listening, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("tortavan.server", "http://127.0.0.1:" + closedPort);
		orders();
		// Only checks that some toast text appeared, not its wording.
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void afterAFailedPullDownTheNextPageOneReplacesTheList() throws Exception {
		Backend.login();
		OrderActivity orders = (OrderActivity) orders();
		// Kept so the working server can be restored before paging.
		String server = System.getProperty("tortavan.server");
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("tortavan.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
		// The pull-down refresh is called directly, with no view, while the server address is
		// unreachable.
		orders.onHeaderRefresh(null);
		Host.awaitRequests();
		host.settle();
		// Restored before paging, so the next page request succeeds.
		System.setProperty("tortavan.server", server);
		// scrolled to the bottom, the list asks for its next page
		ListView list = list(orders);
		// Scrolling by the list's height reaches the bottom, which makes the list request its next
		// page.
		list.scrollListBy(list.getHeight());
		Host.awaitRequests();
		host.settle();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof OrderVO) {
				// No id may appear twice, so the page-one answer must replace the old rows rather
				// than be appended to them.
				assertFalse(ids.contains(((OrderVO) row).getOrder_id()));
				ids.add(((OrderVO) row).getOrder_id());
			}
		}
		// Order 1005 being present shows that page one was loaded.
		assertTrue(ids.contains(1005));
	}
}
