/*
 * Robolectric tests of the login screen. The flag extra chooses the screen opened after login (5
 * opens card activation), and a remembered password refills both fields on the next launch. A
 * blank phone, a password outside 6–12 characters and a wrong password each keep the user out with
 * their own toast, and userId stays "0". The forgotten-password screen rejects an unknown user;
 * for a known one it returns to the login screen with the name filled in.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Fills both fields and taps login; field checks toast at once, while the server's answer
	 * needs host.settle().
	 */
	private static void login(Activity a, String name, String password) {
		((EditText) a.findViewById(R.id.login_phone_et)).setText(name);
		((EditText) a.findViewById(R.id.login_password_et)).setText(password);
		a.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void theFlagOpensItsScreenAfterLoginAndARememberedPasswordIsFilledInNextTime() {
		Activity login = host.launch(new Intent(app, LoginActivity.class).putExtra("flag", 5));
		((RadioButton) login.findViewById(R.id.login_remember_password_rb)).setChecked(true);
		login(login, "13800138000", "123456");
		assertTrue(host.settle() instanceof EtaoCardActivity);
		// After a successful login the login screen finishes, and the application holds user id
		// "1".
		assertTrue(login.isFinishing());
		assertEquals("1", ((TortaVanApplication) app).userId);

		Activity again = host.launch(new Intent(app, LoginActivity.class));
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.login_phone_et)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_password_et)).getText().toString());
	}

	@Test
	public void fieldChecksAndAWrongPasswordKeepTheUserOut() {
		Activity login = host.launch(new Intent(app, LoginActivity.class));
		// A lone space counts as no phone number.
		login(login, " ", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Lengths 5 and 13 fall just outside the allowed 6–12 range, so both give the length
		// toast.
		login(login, "wang@example.com", "12345");
		assertEquals("密码为6-12位", ShadowToast.getTextOfLatestToast());
		login(login, "wang@example.com", "1234567890123");
		assertEquals("密码为6-12位", ShadowToast.getTextOfLatestToast());
		login(login, "wang@example.com", "654321");
		// After a wrong password, settling leaves the login screen on top.
		assertEquals(login, host.settle());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((TortaVanApplication) app).userId);
	}

	@Test
	public void aForgottenPasswordIsSentAndTheNameComesBackToTheLogin() {
		Activity login = host.launch(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.login_forget_password_tv).performClick();
		Activity forget = host.settle();
		assertTrue(forget instanceof ForgetPassWordActivity);
		((EditText) forget.findViewById(R.id.forget_password_user_name_et)).setText("nobody@example.com");
		forget.findViewById(R.id.forget_password_submit_btn).performClick();
		assertEquals(forget, host.settle());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		((EditText) forget.findViewById(R.id.forget_password_user_name_et)).setText("wang@example.com");
		forget.findViewById(R.id.forget_password_submit_btn).performClick();
		// On success the forgotten-password screen closes, and the login screen comes back with
		// the name copied into its phone field.
		assertEquals(login, host.settle());
		assertEquals("密码已发送至您的邮箱", ShadowToast.getTextOfLatestToast());
		assertEquals("wang@example.com", ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString());
	}
}
