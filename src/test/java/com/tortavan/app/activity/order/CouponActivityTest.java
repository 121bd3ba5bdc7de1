/*
 * Drives the coupon screen against the local backend: each test starts CouponActivity with a fixed
 * cart, types a code, presses submit and lets the Host settle. It then reads either the activity's
 * result or the latest toast. Backend.up and Backend.login run before each test so the screen's
 * request reaches a server with the seed user signed in.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.vo.CouponResponseVo;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	/** Enters the code for a cart of three noodles (54) at shop 101. */
	private Activity use(String code) {
		// One dish at 18 times 3 gives 54, the order amount the coupon is checked against.
		ArrayList<ShopDishVO> cart = new Gson().fromJson("[{food_id:10101,food_name:'老北京炸酱面',food_price:18,food_num:3}]",
				new TypeToken<ArrayList<ShopDishVO>>() {}.getType());
		Activity coupon = host.launch(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
				.putExtra("shopList", cart).putExtra("shopId", 101).putExtra("sendNowflag", true));
		((EditText) coupon.findViewById(R.id.coupon_et)).setText(code);
		coupon.findViewById(R.id.coupon_submit_btn).performClick();
		// Settling lets the coupon request's answer reach the screen before the caller inspects
		// the result or the toast.
		host.settle();
		return coupon;
	}

	@Test
	public void aValidCodeReturnsTheReducedAmount() {
		Activity coupon = use("ZJM10");
		assertEquals(CouponActivity.GET_COUPON_SUCCES, shadowOf(coupon).getResultCode());
		CouponResponseVo result = (CouponResponseVo) shadowOf(coupon).getResultIntent()
				.getSerializableExtra("coupon_result");
		// Worked: the 54 cart less the 10 coupon gives the 44 order amount asserted next.
		assertEquals(10f, result.getCoupon_amount(), 0);
		assertEquals(44f, result.getOrder_amount(), 0);
	}

	@Test
	public void aBadCodeSaysWhyAndStays() {
		Activity coupon = use("NOSUCH");
		assertEquals("优惠券码无效", ShadowToast.getTextOfLatestToast());
		// A rejected code keeps the screen open so another code can be tried.
		assertFalse(coupon.isFinishing());
		// This launches a fresh screen, and the latest toast now comes from this second attempt.
		use("TV5"); // used by an earlier order of the seed user
		assertEquals("该优惠券已使用", ShadowToast.getTextOfLatestToast());
	}
}
