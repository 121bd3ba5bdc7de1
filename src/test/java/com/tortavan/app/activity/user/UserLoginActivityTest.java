/*
 * Covers the login screen opened from the Settings tab's login button. The screen has two pages:
 * page 0 logs in with an SMS code and page 1 with an account and password, plus buttons for
 * third-party sign-in. A successful login returns to the main tabs and shows the user in the
 * Settings header, while a failure keeps the login on top and leaves no user. The static helpers
 * user(), type() and tip() are shared with the forgot-password and register tests.
 */
package com.tortavan.app.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.activity.setting.SettingActivity;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	private final Host host = new Host();
	/**
	 * Set by loginFromSettings so the tests can check that the tab host is on top again and read
	 * the Settings header.
	 */
	private TabActivity main;

	@Before
	public void setUp() {
		Backend.up();
	}

	@After
	public void tearDown() {
		host.closeAll();
	}

	/**
	 * The logged-in user stored in the application, or null when nobody is logged in.
	 */
	public static UserInfoVO user() {
		return ((MyApp) RuntimeEnvironment.getApplication()).getUserInfo();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the message of the latest dialog, which may be left over from an earlier step;
	 * returns null if no dialog was shown.
	 */
	public static String tip() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Settings tab → login button: the login screen on the tab asked for. */
	private Activity loginFromSettings(int tab) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main = (TabActivity) host.settle();
		// The fourth tab button opens Settings, whose child activity holds the login button.
		main.findViewById(R.id.tabBtn3).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.setting_userinfo_by_login_btn).performClick();
		Activity login = host.settle();
		assertTrue(login instanceof UserLoginActivity);
		((ViewPager) login.findViewById(R.id.login_body_vp)).setCurrentItem(tab);
		host.settle();
		return login;
	}

	private String header() {
		SettingActivity setting = (SettingActivity) main.getLocalActivityManager().getCurrentActivity();
		return ((TextView) setting.findViewById(R.id.setting_userinfo_by_account_tv)).getText().toString();
	}

	@Test
	public void smsCodeLoginLogsInAndTheSettingsTabShowsTheUser() {
		Activity login = loginFromSettings(0);
		type(login, R.id.phone_number_et, "13800138000");
		login.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		type(login, R.id.phone_verify_code_et, Backend.smsCode("13800138000", 1));
		login.findViewById(R.id.phone_login_btn).performClick();
		// A successful code login returns straight to the main tabs.
		assertSame(main, host.settle());
		assertEquals(1, user().getUser_id());
		// The header shows an account prefix followed by the user's name.
		assertEquals("账号：小王", header());
	}

	@Test
	public void aWrongSmsCodeShowsTheServersErrorAndLogsNobodyIn() {
		Activity login = loginFromSettings(0);
		type(login, R.id.phone_number_et, "13800138000");
		login.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		String code = Backend.smsCode("13800138000", 1);
		// Guarantees a code different from the one that was sent.
		type(login, R.id.phone_verify_code_et, code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.phone_login_btn).performClick();
		// The server's refusal comes as a toast, and the login stays on top.
		assertSame(login, host.settle());
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertNull(user());
	}

	@Test
	public void passwordLoginLogsInAndAWrongPasswordIsRefused() {
		Activity login = loginFromSettings(1);
		type(login, R.id.account_name_et, "13800138000");
		type(login, R.id.account_Password_et, "654321");
		login.findViewById(R.id.account_login_btn).performClick();
		assertSame(login, host.settle());
		// A wrong password is reported in a dialog, unlike the wrong code, which is reported in a
		// toast.
		assertEquals("账号或密码错误", tip());
		assertNull(user());

		// The same account can also log in with its email address in place of the mobile.
		type(login, R.id.account_name_et, "wang@example.com");
		type(login, R.id.account_Password_et, "123456");
		login.findViewById(R.id.account_login_btn).performClick();
		assertSame(main, host.settle());
		assertEquals("小王", user().getUser_name());
		assertEquals("账号：小王", header());
		// the password travels in the body, not in the address that logs keep
		assertTrue(Backend.logged("POST /Account/Login"));
	}

	@Test
	public void theFieldChecksStopBadInputBeforeTheServer() {
		Activity login = loginFromSettings(0);
		// Ten digits fail the mobile check, so no code is requested.
		type(login, R.id.phone_number_et, "1380013800");
		login.findViewById(R.id.phone_get_verify_code_btn).performClick();
		assertEquals(login.getString(R.string.user_login_mobile_error_tip), tip());
		type(login, R.id.phone_number_et, "13800138000");
		login.findViewById(R.id.phone_login_btn).performClick();
		// A valid mobile without a code typed is stopped by the code check.
		assertEquals(login.getString(R.string.user_login_verify_code_hint), tip());

		((ViewPager) login.findViewById(R.id.login_body_vp)).setCurrentItem(1);
		// Both account fields are still empty here.
		login.findViewById(R.id.account_login_btn).performClick();
		assertEquals(login.getString(R.string.user_login_account_empty_tip), tip());
		type(login, R.id.account_name_et, "13800138000");
		// A five-character password fails the length check before any request is made.
		type(login, R.id.account_Password_et, "12345");
		login.findViewById(R.id.account_login_btn).performClick();
		assertEquals(login.getString(R.string.user_login_password_error_tip), tip());
		assertSame(login, host.settle());
		assertNull(user());
	}

	@Test
	public void qqWeiboAndWeChatSignInMakeOneUserEachAndFindItAgain() {
		// Parallel arrays: the button at index i must make a user whose name starts with names[i].
		int[] buttons = {R.id.account_qq_login_btn, R.id.account_sina_login_btn, R.id.account_wx_login_btn};
		String[] names = {"QQ用户", "微博用户", "微信用户"};
		for (int i = 0; i < buttons.length; i++) {
			// The id from the first round; the second round must find the same user and not make a
			// new one.
			int first = 0;
			for (int round = 0; round < 2; round++) {
				((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(null);
				Activity login = loginFromSettings(0);
				login.findViewById(buttons[i]).performClick();
				assertSame(main, host.settle());
				assertNotNull(user());
				assertTrue(user().isIsthirdlogin());
				assertTrue(user().getUser_name().startsWith(names[i]));
				if (round == 0) {
					first = user().getUser_id();
				} else {
					assertEquals(first, user().getUser_id());
				}
			}
		}
	}

	@Test
	public void aNewMobileLoggingInByCodeSetsItsPasswordFirst() {
		Activity login = loginFromSettings(0);
		type(login, R.id.phone_number_et, "13600000001");
		login.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		type(login, R.id.phone_verify_code_et, Backend.smsCode("13600000001", 1));
		login.findViewById(R.id.phone_login_btn).performClick();
		// A mobile that has no account yet is sent on to set a password before the login
		// completes.
		Activity reset = host.settle();
		assertTrue(reset instanceof UserResetPasswordActivity);
		type(reset, R.id.reset_password_et, "abc123");
		type(reset, R.id.reset_confim_password_et, "abc123");
		reset.findViewById(R.id.reset_password_submit_btn).performClick();
		assertSame(main, host.settle());
		assertEquals("13600000001", user().getMobile());
		// With no name set, the header shows the mobile.
		assertEquals("账号：13600000001", header());
		synchronized (Backend.store()) {
			assertEquals("abc123", Backend.store().userByMobile("13600000001").password);
		}
		// The first password is set through the update-password request.
		assertTrue(Backend.logged("POST /Account/UpdatePwd"));
	}
}
