/*
 * Tests the table booking form for restaurant 102 end to end: validation toasts, the SMS code
 * check, the success screen, the order detail, and, for order-and-pay restaurants, the summary
 * that leads to the menu. It also holds helpers other tests import: typing into fields, picking a
 * dialog item, reading list rows, and collecting the order ids a tab of the order list shows.
 * Detail and summary rows are read as "label|value" strings, so assertions match whole rows.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.model.OrderListItem;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
	private final Host host = new Host();
	/**
	 * Set in setUp after Backend.up(), so each test works on the application Robolectric provides
	 * for that test.
	 */
	private TortaVanApplication app;

	@Before
	public void setUp() {
		Backend.up();
		app = (TortaVanApplication) RuntimeEnvironment.getApplication();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Taps the button, then clicks the item in the most recent AlertDialog, so the button must
	 * open its dialog before tap returns.
	 */
	static void choose(Activity a, int buttonId, int item) {
		tap(a, buttonId);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	/** The rows of a list, header and footer rows left out. */
	static List<Object> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<Object> rows = new ArrayList<>();
		// Positions from getCount() minus the footer count onward are skipped, so footers are
		// assumed to sit after all data rows. For example, with 10 orders and one footer,
		// positions 0 to 9 are read.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	/** The ids the user's order list shows on a tab (0: the first tab, take-out; else the tab's button). */
	static List<String> listed(Host host, int tabButton) {
		// Launches a fresh list on each call and settles, so the first page has loaded before the
		// tab is switched or the rows are read.
		Activity list = host.launch(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
		host.settle();
		if (tabButton != 0) {
			tap(list, tabButton);
			host.settle();
		}
		List<String> ids = new ArrayList<>();
		for (Object row : rows(list, R.id.order_list_lv)) {
			ids.add(((OrderListItem) row).orderId);
		}
		return ids;
	}

	/** The booking form of restaurant 102 for a user with no orders and no contacts yet. */
	private OrderActivity form(String userId, boolean ddf) {
		// The user id and phone are set on the application before launch so the form sees them
		// when it opens. Callers pass a different id per test.
		app.userId = userId;
		app.userPhone = "13912340000";
		Intent intent = new Intent(app, OrderActivity.class).putExtra("restId", "102").putExtra("restName", "川味小厨")
				.putExtra("hotLine", "010-65118302").putExtra("address", "东城区东交民巷18号").putExtra("isDDF", ddf);
		return (OrderActivity) host.launch(intent);
	}

	/** Fills the form as a new user does, the phone checked by the SMS code the server sent. */
	static void fill(OrderActivity order, Host host) {
		type(order, R.id.order_person_num_et, "4");
		choose(order, R.id.order_seat_btn, 1);
		type(order, R.id.order_name_et, "李雷");
		choose(order, R.id.order_sex_btn, 0);
		type(order, R.id.order_phone_et, "13912340000");
		// The code button asks the server for an SMS code. Settling lets that request finish, so
		// order.sentCode holds the code before it is typed back.
		tap(order, R.id.order_code_btn);
		host.settle();
		type(order, R.id.order_code_et, order.sentCode);
	}

	@Test
	public void aNewUserBooksATableAndSeesItsDetail() {
		OrderActivity order = form("31", false);
		tap(order, R.id.oder_up_submit_btn);
		// On an empty form, the person count is the first field checked.
		assertEquals("请输入用餐人数", ShadowToast.getTextOfLatestToast());
		fill(order, host);
		// Prefixing "x" gives a code that cannot match, which reaches the wrong-code toast while
		// every other field is valid.
		type(order, R.id.order_code_et, "x" + order.sentCode);
		tap(order, R.id.oder_up_submit_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(order, R.id.order_code_et, order.sentCode);
		tap(order, R.id.oder_up_submit_btn);
		Activity success = host.settle();
		assertTrue(success instanceof OrderSuccessActivity);
		assertTrue(order.isFinishing());
		// The order id is taken from the success text by dropping every non-digit character.
		String orderId = text(success, R.id.order_success_id_tv).replaceAll("\\D", "");
		// The diner's name is saved as a local contact once, not duplicated.
		assertEquals(1, app.getDatabaseHelper().getContacts().stream().filter(c -> c.name.equals("李雷")).count());

		tap(success, R.id.order_success_examine_order_btn);
		Activity detail = host.settle();
		List<Object> rows = rows(detail, R.id.order_detail_lv);
		// The detail lists the order number first, and no row may show the restaurant id.
		assertEquals("订单号|" + orderId, rows.get(0));
		assertTrue(rows.contains("餐厅名称|川味小厨"));
		assertTrue(rows.contains("座位要求|包间"));
		assertTrue(rows.contains("人数|4"));
		assertTrue(rows.stream().noneMatch(row -> row.toString().startsWith("restId|")));
		tap(detail, R.id.table_order_detail_bottom_bar_notify_friend_btn);
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("content").contains("我订了"));
		// The table booking appears on the order list's right-hand tab.
		assertTrue(listed(host, R.id.order_list_right_btn).contains(orderId));
	}

	@Test
	public void bookingForSomeoneElseNeedsTheDinerType() {
		OrderActivity order = form("32", false);
		fill(order, host);
		// Ticking the checkbox books for another diner. With that diner's name filled in but no
		// diner type chosen, submit is refused.
		tap(order, R.id.order_cb);
		type(order, R.id.order_another_name_et, "韩梅梅");
		tap(order, R.id.oder_up_submit_btn);
		assertEquals("请选择用餐人类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOrderAndPayRestaurantShowsTheBookingAndOrdersDishesFromItsMenu() {
		// With isDDF true, submitting leads to OrderNextActivity instead of the success screen.
		OrderActivity order = form("33", true);
		fill(order, host);
		tap(order, R.id.oder_up_submit_btn);
		Activity summary = host.settle();
		assertTrue(summary instanceof OrderNextActivity);
		List<Object> rows = rows(summary, R.id.order_next_lv);
		assertEquals("餐厅名称|川味小厨", rows.get(0));
		assertTrue(rows.contains("座位要求|包间"));
		assertTrue(rows.contains("备注|无"));
		tap(summary, R.id.ddf_bottom_bar_now_btn);
		Intent menu = shadowOf(app).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// The 4 typed by fill() is forwarded as personNum.
		assertEquals(4, menu.getIntExtra("personNum", 0));
		assertTrue(menu.getStringExtra("content").startsWith("[饭点] 邀请：我订了"));
	}
}
