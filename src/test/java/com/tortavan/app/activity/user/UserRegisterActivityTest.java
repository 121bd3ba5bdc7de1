/*
 * Covers registration from the login screen's account tab. A code is sent only to a mobile with no
 * account, and a valid code leads to the password screen. There, mismatched or too short passwords
 * are refused before any request, and a good one logs the new user in and closes the login screen.
 * If the server refuses the password, the flow returns to the register screen with nobody logged
 * in.
 */
package com.tortavan.app.activity.user;

import static com.tortavan.app.activity.user.UserLoginActivityTest.tip;
import static com.tortavan.app.activity.user.UserLoginActivityTest.type;
import static com.tortavan.app.activity.user.UserLoginActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
	private final Host host = new Host();
	/**
	 * Kept so the first test can check that the login screen finishes after registering.
	 */
	private Activity login;

	@Before
	public void setUp() {
		Backend.up();
	}

	@After
	public void tearDown() {
		host.closeAll();
	}

	/** Login screen → account tab → register. */
	private Activity register() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		login = host.settle();
		((ViewPager) login.findViewById(R.id.login_body_vp)).setCurrentItem(1);
		host.settle();
		login.findViewById(R.id.account_register_tv).performClick();
		Activity register = host.settle();
		assertTrue(register instanceof UserRegisterActivity);
		return register;
	}

	/**
	 * Types the mobile and asks for a code, then lets any reply arrive before the test goes on.
	 */
	private void sendCode(Activity register, String mobile) {
		type(register, R.id.register_phone_et, mobile);
		register.findViewById(R.id.register_get_verify_code_btn).performClick();
		host.settle();
	}

	@Test
	public void registeringAMobileSetsItsPasswordAndLogsIn() {
		Activity register = register();
		sendCode(register, "13500000001");
		type(register, R.id.register_verify_code_et, Backend.smsCode("13500000001", 2));
		register.findViewById(R.id.register_login_btn).performClick();
		Activity reset = host.settle();
		assertTrue(reset instanceof UserResetPasswordActivity);

		type(reset, R.id.reset_password_et, "abc123");
		type(reset, R.id.reset_confim_password_et, "abc124");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		// abc123 and abc124 differ, so the mismatch tip is shown.
		assertEquals(reset.getString(R.string.user_reset_password_error_tip), tip());
		type(reset, R.id.reset_confim_password_et, "abc12");
		// The two fields match, but five characters is too short, so the format tip is shown.
		type(reset, R.id.reset_password_et, "abc12");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		assertEquals(reset.getString(R.string.user_reset_password_error_format_tip), tip());

		type(reset, R.id.reset_password_et, "abc123");
		type(reset, R.id.reset_confim_password_et, "abc123");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		host.settle();
		// Setting the first password ends the registration: the login screen finishes and the new
		// mobile is the logged-in user.
		assertTrue(login.isFinishing());
		assertEquals("13500000001", user().getMobile());
		synchronized (Backend.store()) {
			assertEquals("abc123", Backend.store().userByMobile("13500000001").password);
		}
		// A new account's first password goes through SetPassword, not through UpdatePwd as in the
		// login test.
		assertTrue(Backend.logged("POST /Account/SetPassword"));
	}

	@Test
	public void anExistingMobileGetsNoCode() {
		Activity register = register();
		sendCode(register, "13800138000");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// A mobile that already has an account gets a toast and no stored code.
		assertNull(Backend.smsCode("13800138000", 2));
	}

	@Test
	public void aFailedFirstPasswordIsNotReportedAsALogin() {
		Activity register = register();
		sendCode(register, "13500000002");
		type(register, R.id.register_verify_code_et, Backend.smsCode("13500000002", 2));
		register.findViewById(R.id.register_login_btn).performClick();
		Activity reset = host.settle();
		// the code runs out before the password is set
		synchronized (Backend.store()) {
			// Clearing every stored code makes the server refuse the password request that
			// follows.
			Backend.store().smsCodes.clear();
		}
		type(reset, R.id.reset_password_et, "abc123");
		type(reset, R.id.reset_confim_password_et, "abc123");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		host.settle();
		// The refusal is shown in a dialog; its positive button is pressed next.
		assertEquals("验证码错误或已过期", tip());
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog goes back to the register screen, and nobody is logged in.
		assertSame(register, host.settle());
		assertNull(user());
	}
}
