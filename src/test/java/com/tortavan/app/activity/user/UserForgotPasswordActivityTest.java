/*
 * Walks the forgot-password flow from the login screen's account tab: a code is asked for by SMS,
 * then checked, and then a new password is set. forgot() leaves the test on the forgot screen
 * after asking for a code for the given mobile. Backend.smsCode then reads the code the server
 * holds, and the tests type either that code or one that differs from it. tearDown closes every
 * screen Host opened, so no activity carries over into the next test.
 */
package com.tortavan.app.activity.user;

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
import com.tortavan.app.MyApp;
import com.tortavan.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserForgotPasswordActivityTest {
	private final Host host = new Host();
	/**
	 * Kept so a test can check that the login screen itself finishes after a reset.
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

	/** Login screen → account tab → forgot password, with the mobile typed and a code asked for. */
	private Activity forgot(String mobile) {
		// Starts straight at the login screen, without the main tabs.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		login = host.settle();
		((ViewPager) login.findViewById(R.id.login_body_vp)).setCurrentItem(1);
		host.settle();
		login.findViewById(R.id.account_forgot_password_tv).performClick();
		Activity forgot = host.settle();
		assertTrue(forgot instanceof UserForgotPasswordActivity);
		type(forgot, R.id.phone_number_et, mobile);
		forgot.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		return forgot;
	}

	@Test
	public void resettingThePasswordLogsInWithItAndClosesTheLoginScreen() {
		// Creates a user with this mobile and old password; the next line logs the app out, so the
		// flow runs as a guest.
		Backend.login("13700000001", "oldpass1");
		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(null);
		Activity forgot = forgot("13700000001");
		// The code is read back from the Backend with 3 as its second argument; the forgot tests
		// pass 3, the login tests 1 and the register tests 2.
		type(forgot, R.id.phone_verify_code_et, Backend.smsCode("13700000001", 3));
		forgot.findViewById(R.id.phone_next_btn).performClick();
		Activity reset = host.settle();
		assertTrue(reset instanceof UserResetPasswordActivity);
		type(reset, R.id.reset_password_et, "newpass1");
		type(reset, R.id.reset_confim_password_et, "newpass1");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		host.settle();
		// A successful reset closes the forgot screen and the login screen, and leaves the app
		// logged in as that mobile.
		assertTrue(forgot.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(reset.getString(R.string.user_reset_password_success_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("13700000001", user().getMobile());
		// The store is locked while it is read, because the Backend can also reach it from another
		// thread.
		synchronized (Backend.store()) {
			assertEquals("newpass1", Backend.store().userByMobile("13700000001").password);
		}
	}

	@Test
	public void aWrongCodeStaysOnTheScreen() {
		Backend.login("13700000002", "oldpass1");
		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(null);
		Activity forgot = forgot("13700000002");
		String code = Backend.smsCode("13700000002", 3);
		// Types a code that is sure to differ from the real one: if the real one is all zeros, all
		// ones is typed instead.
		type(forgot, R.id.phone_verify_code_et, code.equals("000000") ? "111111" : "000000");
		forgot.findViewById(R.id.phone_next_btn).performClick();
		// The wrong code keeps the forgot screen on top and shows the server's error as a toast.
		assertSame(forgot, host.settle());
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownMobileGetsNoCode() {
		Activity forgot = forgot("13700000009");
		assertSame(forgot, host.settle());
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		// A mobile with no account gets no code stored at all.
		assertNull(Backend.smsCode("13700000009", 3));
	}
}
