/*
 * One Robolectric test follows a dine-in order at restaurant 102. Dishes are added from two
 * categories, and the table form needs a seat number. The priced next screen needs a code that
 * names this restaurant before the order is placed. Service requests are made and cancelled from
 * the success screen, dishes added later form only the new part, and the order detail sums
 * everything. Each screen is the activity host.settle() returns after a tap.
 */
package com.tortavan.activity;

import static com.tortavan.activity.OrderActivityTest.listed;
import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.OrderActivityTest.type;
import static com.tortavan.activity.SelectedMenuActivityTest.add;
import static com.tortavan.activity.SelectedMenuActivityTest.category;
import static com.tortavan.activity.SelectedMenuActivityTest.menu;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsideOrderActivityTest {
	private final Host host = new Host();

	/**
	 * Taps, lets the host run pending work and started screens, then returns the last toast shown,
	 * which is an older one if this tap showed none.
	 */
	private static String toastAfter(Host host, Activity a, int buttonId) {
		tap(a, buttonId);
		host.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aDineInOrderIsPricedPlacedAtTheTableAndTakesServiceRequests() {
		Backend.up();
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.userId = "35";
		// 川味小厨's dine-in menu, as the nearby list opens the restaurant: 宫保鸡丁, and 白米饭 twice
		Activity menu = menu(host, "102", R.id.rest_info_inside_btn);
		Activity dishes = category(host, menu, 1);
		add(host, dishes, 1, 1);
		// Finishing the dishes screen and settling brings the menu back, so category 2 can be
		// opened from it.
		dishes.finish();
		host.settle();
		dishes = category(host, menu, 2);
		add(host, dishes, 1, 2);
		tap(dishes, R.id.cuisine_title_bar_right_btn);
		tap(host.settle(), R.id.selected_menu_order_btn);
		Activity form = host.settle();
		type(form, R.id.inside_order_name_et, "李雷");
		type(form, R.id.inside_order_phone_et, "13912340000");
		type(form, R.id.inside_order_person_num_et, "2");
		// With name, phone and head count filled but no seat, the seat prompt shows; it shows
		// again with a 177 number, so that number passes the phone check.
		assertEquals("请输入桌号", toastAfter(host, form, R.id.inside_order_top_btn));
		type(form, R.id.inside_order_phone_et, "17712340000");
		assertEquals("请输入桌号", toastAfter(host, form, R.id.inside_order_top_btn));
		type(form, R.id.inside_order_phone_et, "13912340000");
		type(form, R.id.inside_order_seat_num_et, "8");
		tap(form, R.id.inside_order_top_btn);
		Activity next = host.settle();
		// meal 32, service 10% 3.20, tea 2 a person × 2 = 4
		assertTrue(text(next, R.id.inside_order_next_detail_tv).endsWith("菜品金额：32.00元\n服务费：3.20元\n茶位费：4.00元\n合计：39.20元"));
		assertEquals("现金", text(next, R.id.inside_order_next_pay_style_tv));

		// With neither a code nor a staff number entered, placing asks for one.
		assertEquals("请扫描桌上的二维码或输入服务员工号", toastAfter(host, next, R.id.inside_order_next_new_order_btn));
		type(next, R.id.inside_order_next_star_zxing_et, "http://click.order.example/download.php?supplier=101");
		// A code whose supplier parameter is 101 names another restaurant and is refused; the one
		// naming 102 is accepted.
		assertEquals("二维码不是本餐厅的，请重新扫描", toastAfter(host, next, R.id.inside_order_next_new_order_btn));
		type(next, R.id.inside_order_next_star_zxing_et, "http://click.order.example/download.php?supplier=102");
		tap(next, R.id.inside_order_next_new_order_btn);
		Activity success = host.settle();
		assertTrue(success instanceof InsideOrderSuccessActivity);
		// Placing the order leaves the logged-in user id unchanged.
		assertEquals("35", app.userId);

		// Cancel before any request reports none to cancel; after hastening, the same button
		// cancels the hastening.
		assertEquals("没有可取消的服务请求", toastAfter(host, success, R.id.inside_order_success_cancel_option_btn));
		assertEquals("已为您催单", toastAfter(host, success, R.id.inside_order_success_hasten_btn));
		assertEquals("已取消催单", toastAfter(host, success, R.id.inside_order_success_cancel_option_btn));

		// dishes added to the order are only the new ones: the placed order emptied the kept cart
		tap(success, R.id.inside_order_success_add_btn);
		dishes = category(host, host.settle(), 1);
		add(host, dishes, 2, 1);
		tap(dishes, R.id.cuisine_title_bar_right_btn);
		Activity added = host.settle();
		// Only the newly added dish, 26, is priced, because placing the order emptied the kept
		// cart.
		assertEquals("菜品金额：26.00元", text(added, R.id.selected_menu_tv));
		tap(added, R.id.selected_menu_order_btn);
		host.settle();
		// Confirming the dialog's positive button adds the dishes to the placed order and returns
		// to the success screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(success, host.settle());
		// and so did the dishes added
		tap(success, R.id.inside_order_success_add_btn);
		menu = host.settle();
		assertEquals(menu.getString(R.string.select_menu), text(menu, R.id.title_bar_right_btn));
		menu.finish();
		host.settle();

		tap(success, R.id.order_success_order_detail_btn);
		OrderDetailActivity detail = (OrderDetailActivity) host.settle();
		List<Object> rows = rows(detail, R.id.order_detail_lv);
		assertTrue(rows.contains("桌号|8"));
		// meal 32 + 26, service 5.80, tea 4
		assertTrue(rows.contains("菜品|白米饭×2、宫保鸡丁×1、鱼香肉丝×1"));
		// Meal 32 + 26 = 58, service 10% of 58 = 5.80, tea 4, so 58 + 5.80 + 4 = 67.80.
		assertTrue(rows.contains("订单金额|67.80"));
		assertEquals("已通知服务员买单", toastAfter(host, detail, R.id.inside_order_detail_pay_btn));
		assertEquals(2, detail.orderType);
		// The order id comes from the first detail row with every non-digit stripped, then is
		// looked for in the order list's middle tab.
		String orderId = rows.get(0).toString().replaceAll("\\D", "");
		assertTrue(listed(host, R.id.order_list_middle_btn).contains(orderId));
	}
}
