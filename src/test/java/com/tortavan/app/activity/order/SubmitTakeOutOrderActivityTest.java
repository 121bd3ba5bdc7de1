/*
 * Tests the take-out order screen using the confirmation data the shop menu passes on (CONFIRM), a
 * cart of two noodles and one side dish, and shop 101. The first test walks through remark,
 * delivery time, coupon and submit, then checks the detail screen, the order saved on the server
 * and the top of the orders list. The second answers the address picker by hand and accepts the
 * out-of-range prompt. The third prices a dish below the server's price and expects the cart to be
 * sent back. setUp stores invoice 900 for user 1 so the server holds the default invoice the
 * confirmation names.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.vo.OrderVO;
import com.tortavan.app.vo.ShippingAddressVO;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.vo.TakeOrderVO;
import com.tortavan.server.Store;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubmitTakeOutOrderActivityTest {
	/** What the shop menu passes on from /OrderWaiMai/GetOrderConfirmData for shop 101 (炸酱面馆). */
	private static final String CONFIRM = "{address_id:1,address_name:'北京市东城区东长安街1号',address_user_name:'小王',"
			+ "address_user_mobile:'13800138000',send_amount:'0',food_box_amount:'0',coupon_amount:'0',order_amount:'44',"
			+ "can_take_invoice:true,invoice_list:[{invoice_id:900,invoice_title:'北京某某科技有限公司',invoice_default:true}],"
			+ "can_use_coupon:true,payment_type_select_id:1,remark_list:['不要辣','多放醋'],"
			+ "payment_type_list:[{payment_type_id:1,payment_type_name:'餐到付款'},{payment_type_id:12,payment_type_name:'支付宝'}],"
			+ "send_datetime_list:[{send_date_name:'明天',send_date_value:'2030-01-02',send_time_list:['11:30','12:00']}]}";
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
		// Any earlier invoice 900 is removed first, so only one stays even if the store already
		// holds it.
		synchronized (Backend.store()) { // user 1's default invoice title, as the confirmation names it
			Store.Invoice invoice = new Store.Invoice();
			invoice.invoice_id = 900;
			invoice.user_id = 1;
			invoice.invoice_title = "北京某某科技有限公司";
			Backend.store().invoices.removeIf(i -> i.invoice_id == 900);
			Backend.store().invoices.add(invoice);
		}
	}

	/** The submit screen as ShopFoodActivity starts it: the confirmation, the cart, the shop. */
	private Activity submit(float noodlePrice) {
		// Worked: at 18 the cart is 2 × 18 + 8 = 44, matching order_amount in CONFIRM; at 17 it
		// gives 42 and no longer matches the server's price.
		ArrayList<ShopDishVO> cart = new Gson().fromJson("[{food_id:10101,food_name:'老北京炸酱面',food_price:" + noodlePrice
				+ ",food_num:2},{food_id:10111,food_name:'拍黄瓜',food_price:8,food_num:1}]",
				new TypeToken<ArrayList<ShopDishVO>>() {}.getType());
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SubmitTakeOutOrderActivity.class)
				.putExtra("data", new Gson().fromJson(CONFIRM, TakeOrderVO.class)).putExtra("shopList", cart)
				.putExtra("shopId", 101));
		// Returns whatever is in front once the launch has settled, which is the submit screen.
		return host.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirm(Dialog dialog) {
		// The dialogs use their own layout, so the positive button is found by id.
		dialog.findViewById(R.id.positive_btn).performClick();
	}

	@Test
	public void placesTheOrderWithRemarkTimeAndCouponAndTheOrdersTabListsIt() throws Exception {
		Activity submit = submit(18);
		assertEquals("￥44", text(submit, R.id.submit_order_total_tv));

		submit.findViewById(R.id.add_new_market_rl).performClick();
		Activity remark = host.settle();
		((EditText) remark.findViewById(R.id.add_remark_et)).setText("少放盐");
		// The navigation bar's right button saves the remark and returns to the submit screen.
		remark.findViewById(R.id.navigation_right_btn).performClick();
		host.settle();
		assertEquals("少放盐", text(submit, R.id.order_remark));

		submit.findViewById(R.id.send_meal_time_rl).performClick();
		// Accepting the time dialog unchanged takes the first send date value and its first time,
		// joined by two spaces.
		confirm(ShadowDialog.getLatestDialog());
		assertEquals("2030-01-02  11:30", text(submit, R.id.order_send_meal_time_tv));

		submit.findViewById(R.id.coupon_rl).performClick();
		Activity coupon = host.settle();
		((EditText) coupon.findViewById(R.id.coupon_et)).setText("NEW8");
		coupon.findViewById(R.id.coupon_submit_btn).performClick();
		host.settle();
		// Worked: the 44 total less the 8 coupon gives 36.
		assertEquals("￥8", text(submit, R.id.coupon_tv));
		assertEquals("￥36", text(submit, R.id.submit_order_total_tv));

		submit.findViewById(R.id.submit_order).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("￥36", text(detail, R.id.order_total_money_tv));
		assertEquals("￥8", text(detail, R.id.my_order_coupon_tv));
		assertEquals("少放盐", text(detail, R.id.order_detail_remark_tv));
		// The new order's id comes from the detail screen's "info" extra.
		String orderId = detail.getIntent().getStringExtra("info");
		try (InputStream in = new URL(System.getProperty("tortavan.server") + "/OrderWaiMai/GetDetail?user_id=1&order_id="
				+ orderId).openStream()) {
			String saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The saved order holds the chosen time and the default invoice title, neither of
			// which was picked on screen.
			assertTrue(saved.contains("\"send_time\":\"2030-01-02  11:30\""));
			assertTrue(saved.contains("\"invoice_title\":\"北京某某科技有限公司\""));
		}

		host.launch(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
		ListView list = (ListView) host.settle().findViewById(R.id.my_order_lv);
		// The newest order is the first item in the list, and its amount is the string "36".
		OrderVO newest = (OrderVO) list.getAdapter().getItem(0);
		assertEquals(orderId, String.valueOf(newest.getOrder_id()));
		assertEquals("36", newest.getOrder_amount());
	}

	@Test
	public void anAddressOutOfRangeAsksAndSubmitsAnyway() {
		Activity submit = submit(18);
		// The address list (addresses area) answers with the Shanghai address, as the Host hands results back.
		submit.findViewById(R.id.address_detail_rl).performClick();
		// Takes the address list's launch off the application's queue of started activities; its
		// request code and intent are then read from the activity's own queue.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ShadowActivity.IntentForResult list = shadowOf(submit).getNextStartedActivityForResult();
		// The request code the screen uses when it opens the address list.
		assertEquals(10026, list.requestCode);
		ShippingAddressVO shanghai = new Gson().fromJson("{address_id:2,name:'小王',mobile:'13800138000',"
				+ "address:'上海市黄浦区',info:'南京东路100号'}", ShippingAddressVO.class);
		// The address comes back under the extra "date" with result code 10001, without starting
		// the address list.
		shadowOf(submit).receiveResult(list.intent, 10001, new Intent().putExtra("date", shanghai));
		// The shown address is the address field followed by the info field.
		assertEquals("上海市黄浦区南京东路100号", text(submit, R.id.user_address_detail_tv));

		submit.findViewById(R.id.submit_order).performClick();
		host.settle();
		Dialog asked = ShadowDialog.getLatestDialog();
		// Only checks that the prompt's text contains the delivery-range phrase.
		assertTrue(((TextView) asked.findViewById(R.id.dialog_content)).getText().toString().contains("配送范围"));
		// Accepting the prompt submits the order anyway, and the detail screen opens.
		confirm(asked);
		Activity detail = host.settle();
		assertTrue(detail instanceof OrderDetailActivity);
		assertEquals("上海市黄浦区南京东路100号", text(detail, R.id.order_detail_address_tv));
	}

	@Test
	public void aDishWhosePriceChangedSendsTheCartBackToTheMenu() {
		Activity submit = submit(17);
		submit.findViewById(R.id.submit_order).performClick();
		host.settle();
		// The screen answers DISH_HAS_CHANGE and hands back the server's current dishes, where the
		// noodle is 18 again.
		assertEquals(SubmitTakeOutOrderActivity.DISH_HAS_CHANGE, shadowOf(submit).getResultCode());
		List<?> now = (List<?>) shadowOf(submit).getResultIntent().getSerializableExtra("food_list");
		assertEquals(18f, ((ShopDishVO) now.get(0)).getFood_price(), 0);
	}
}
