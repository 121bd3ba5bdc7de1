package com.tortavan.activity;

import static com.tortavan.activity.DDFOrderActivityTest.dish;
import static com.tortavan.activity.OrderActivityTest.listed;
import static com.tortavan.activity.OrderActivityTest.rows;
import static com.tortavan.activity.OrderActivityTest.type;
import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static com.tortavan.activity.SelectedMenuActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsideOrderActivityTest {
	private final Host host = new Host();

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
		app.cartItems = new ArrayList(Arrays.asList(dish("10201", "宫保鸡丁", 28, 1, ""), dish("10211", "白米饭", 2, 2, "")));
		Activity form = host.launch(new Intent(app, InsideOrderActivity.class).putExtra("restId", "102")
				.putExtra("restName", "川味小厨"));
		type(form, R.id.inside_order_name_et, "李雷");
		type(form, R.id.inside_order_phone_et, "13912340000");
		type(form, R.id.inside_order_person_num_et, "2");
		assertEquals("请输入桌号", toastAfter(host, form, R.id.inside_order_top_btn));
		type(form, R.id.inside_order_seat_num_et, "8");
		tap(form, R.id.inside_order_top_btn);
		Activity next = host.settle();
		// meal 32, service 10% 3.20, tea 2 a person × 2 = 4
		assertTrue(text(next, R.id.inside_order_next_detail_tv).endsWith("菜品金额：32.00元\n服务费：3.20元\n茶位费：4.00元\n合计：39.20元"));
		assertEquals("现金", text(next, R.id.inside_order_next_pay_style_tv));

		assertEquals("请扫描桌上的二维码或输入服务员工号", toastAfter(host, next, R.id.inside_order_next_new_order_btn));
		type(next, R.id.inside_order_next_star_zxing_et, "http://click.order.example/download.php?supplier=101");
		assertEquals("二维码不是本餐厅的，请重新扫描", toastAfter(host, next, R.id.inside_order_next_new_order_btn));
		type(next, R.id.inside_order_next_star_zxing_et, "http://click.order.example/download.php?supplier=102");
		tap(next, R.id.inside_order_next_new_order_btn);
		Activity success = host.settle();
		assertTrue(success instanceof InsideOrderSuccessActivity);
		assertEquals("35", app.userId);

		assertEquals("没有可取消的服务请求", toastAfter(host, success, R.id.inside_order_success_cancel_option_btn));
		assertEquals("已为您催单", toastAfter(host, success, R.id.inside_order_success_hasten_btn));
		assertEquals("已取消催单", toastAfter(host, success, R.id.inside_order_success_cancel_option_btn));

		tap(success, R.id.order_success_order_detail_btn);
		OrderDetailActivity detail = (OrderDetailActivity) host.settle();
		List<Object> rows = rows(detail, R.id.order_detail_lv);
		assertTrue(rows.contains("桌号|8"));
		assertTrue(rows.contains("菜品|宫保鸡丁×1、白米饭×2"));
		assertTrue(rows.contains("订单金额|39.20"));
		assertEquals("已通知服务员买单", toastAfter(host, detail, R.id.inside_order_detail_pay_btn));
		assertEquals(2, detail.orderType);
		String orderId = rows.get(0).toString().replaceAll("\\D", "");
		assertTrue(listed(host, R.id.order_list_middle_btn).contains(orderId));
	}
}
