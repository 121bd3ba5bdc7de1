/*
 * Robolectric tests of the More screen. The first walks a new user from home through More, login
 * and registration, back to login, then to More, now showing the exit button, and on to the
 * profile with the user's name. The second checks that, while logged out, each guarded row opens
 * login with its own flag, and while logged in opens its screen. It also checks that the user id
 * is restored from the "tortavan" preferences on launch, and that the title button logs out by
 * clearing both.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The title bar's right button reads 登录 while logged out and 退出 while logged in.
	 */
	private static String right(Activity a) {
		return ((Button) a.findViewById(R.id.title_bar_right_btn)).getText().toString();
	}

	@Test
	public void aNewUserRegistersLogsInAndSeesTheProfile() {
		host.launch(new Intent(app, MainActivity.class));
		host.settle().findViewById(R.id.gengduo1).performClick();
		Activity more = host.settle();
		assertTrue(more instanceof MoreActivity);
		assertEquals("登录", right(more));

		more.findViewById(R.id.rela1).performClick();
		Activity login = host.settle();
		assertTrue(login instanceof LoginActivity);
		login.findViewById(R.id.title_bar_right_btn).performClick();
		Activity register = host.settle();
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.register_user_name_et, "li.lei@example.com");
		type(register, R.id.register_password_et, "secret1");
		register.findViewById(R.id.register_submit_btn).performClick();
		// Registration returns to the login screen with a toast instead of logging the user in.
		assertEquals(login, host.settle());
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_phone_et, "li.lei@example.com");
		type(login, R.id.login_password_et, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		// A successful login goes back to the More screen it was started from.
		assertEquals(more, host.settle());
		assertEquals("退出", right(more));

		more.findViewById(R.id.rela1).performClick();
		Activity info = host.settle();
		assertTrue(info instanceof PerInfoActivity);
		assertEquals("li.lei@example.com", ((TextView) info.findViewById(R.id.perinfo_name_tv)).getText().toString());
	}

	/**
	 * Clicks and returns the next intent started on the application, without the host running that
	 * screen.
	 */
	private Intent clickAndPeek(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void loggedOutRowsGoToTheLoginWithTheirFlagLoggedInRowsToTheirScreensAndExitLogsOut() {
		Activity more = host.launch(new Intent(app, MoreActivity.class));
		Intent next = clickAndPeek(more, R.id.rela2);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Flags 6, 4 and 5 tell the login screen which screen to open after logging in.
		assertEquals(6, clickAndPeek(more, R.id.notice_rl).getIntExtra("flag", 0));
		assertEquals(4, clickAndPeek(more, R.id.queue_rl).getIntExtra("flag", 0));
		assertEquals(5, clickAndPeek(more, R.id.etao_card_rl).getIntExtra("flag", 0));
		// The shop row starts an intent carrying a web address as its data.
		assertEquals("http://www.shop.example", clickAndPeek(more, R.id.rela4).getDataString());
		assertEquals(EtsActivity.class.getName(), clickAndPeek(more, R.id.rela3).getComponent().getClassName());

		// Preferences hold "1" while the field is "0", so the new More screen must load the user
		// from preferences.
		app.getSharedPreferences("tortavan", Context.MODE_PRIVATE).edit().putString("userId", "1").commit();
		((TortaVanApplication) app).userId = "0";
		more = host.launch(new Intent(app, MoreActivity.class));
		assertEquals("1", ((TortaVanApplication) app).userId);
		assertEquals("退出", right(more));
		assertEquals(OrderListActivity.class.getName(), clickAndPeek(more, R.id.rela2).getComponent().getClassName());
		assertEquals(NoticeListActivity.class.getName(), clickAndPeek(more, R.id.notice_rl).getComponent().getClassName());
		assertEquals(QueueListActivity.class.getName(), clickAndPeek(more, R.id.queue_rl).getComponent().getClassName());
		assertEquals(EtaoCardActivity.class.getName(), clickAndPeek(more, R.id.etao_card_rl).getComponent().getClassName());

		more.findViewById(R.id.title_bar_right_btn).performClick();
		assertEquals("登录", right(more));
		// Logout sets "0" both on the application and in preferences.
		assertEquals("0", ((TortaVanApplication) app).userId);
		assertEquals("0", app.getSharedPreferences("tortavan", Context.MODE_PRIVATE).getString("userId", ""));
	}
}
