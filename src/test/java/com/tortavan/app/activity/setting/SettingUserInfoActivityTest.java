/*
 * Drives the user-profile screen and the edit screens its rows open, under Robolectric. Each test
 * logs an account in and opens the profile, then uses edit to reach one edit screen. It types
 * values into that screen and submits, checking the tip shown for each refused input. For the
 * accepted value it checks the profile, the logged-in user and the server's record, reading that
 * record under a lock on Backend.store(). The Host closes every launched activity after each test.
 */
package com.tortavan.app.activity.setting;

import static com.tortavan.app.activity.user.UserLoginActivityTest.tip;
import static com.tortavan.app.activity.user.UserLoginActivityTest.type;
import static com.tortavan.app.activity.user.UserLoginActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.server.Store;
import com.tortavan.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingUserInfoActivityTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own Host and
	 * launches nothing from an earlier test.
	 */
	private final Host host = new Host();
	/**
	 * Set by edit, or directly in theProfileShowsTheUser, and read by shown, so shown works only
	 * after one of those has run.
	 */
	private Activity profile;

	@Before
	public void setUp() {
		// Runs before every test, ahead of any login or store call the test makes.
		Backend.up();
	}

	@After
	public void tearDown() {
		// Closing every screen here means the next test's first settle cannot return a leftover
		// activity.
		host.closeAll();
	}

	/** The profile, and the edit screen its row opens. */
	private Activity edit(int row, Class<?> screen) {
		// Callers log in first, so the profile opens with an account's data rather than as a
		// guest.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingUserInfoActivity.class));
		profile = host.settle();
		profile.findViewById(row).performClick();
		// The row's click starts the edit screen, and settle hands back the screen now in front,
		// which the type check then confirms.
		Activity edit = host.settle();
		assertTrue(screen.isInstance(edit));
		return edit;
	}

	private String shown(int id) {
		// Reads the label from the profile screen, not from the edit screen that may still be
		// open.
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileShowsTheUser() {
		// With no arguments, login uses the account whose name, mobile and email are asserted
		// below.
		Backend.login();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingUserInfoActivity.class));
		profile = host.settle();
		assertEquals("小王", shown(R.id.userinfo_name_tv));
		assertEquals("13800138000", shown(R.id.userinfo_phone_tv));
		assertEquals("wang@example.com", shown(R.id.userinfo_email_tv));
		// The change-password row is expected to be shown for a logged-in account.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.userinfo_edit_password_tv).getVisibility());
	}

	@Test
	public void aNewNicknameIsCheckedSavedAndShown() {
		// Each test logs in its own mobile (…01, …02, …03), so a change it makes never touches the
		// account another test reads.
		Store.User u = Backend.login("13400000001", "pass123");
		Activity edit = edit(R.id.userinfo_name_layout, SettingUserInfoUsernameEditActivity.class);
		// A nickname containing a space is expected to be refused with the username tip.
		type(edit, R.id.username_et, "小 李");
		edit.findViewById(R.id.username_submit_btn).performClick();
		assertEquals(edit.getString(R.string.setting_userinfo_edit_username_tip), tip());
		type(edit, R.id.username_et, "小李");
		edit.findViewById(R.id.username_submit_btn).performClick();
		// After a valid name the edit screen closes and the same profile instance is back in
		// front, already showing the new name.
		assertSame(profile, host.settle());
		assertEquals("小李", shown(R.id.userinfo_name_tv));
		assertEquals("小李", user().getUser_name());
		// The test reads the stored user under the same lock the store is held with elsewhere.
		synchronized (Backend.store()) {
			assertEquals("小李", u.user_name);
		}
	}

	@Test
	public void aNewPasswordIsCheckedAndAWrongOldOneRefused() {
		Store.User u = Backend.login("13400000002", "pass123");
		Activity edit = edit(R.id.userinfo_edit_password_tv, SettingUserInfoPasswordEditActivity.class);
		// Each row holds the old password, new password, confirmation and expected tip. The five
		// rows cover a refused old password, an empty new one, an empty confirmation, a
		// confirmation that differs, and a new password in a refused format ("abc_12").
		String[][] cases = {
				{"12345", "abc123", "abc123", edit.getString(R.string.setting_userinfo_input_old_password_tip)},
				{"pass123", "", "abc123", edit.getString(R.string.setting_userinfo_input_new_password_empty_tip)},
				{"pass123", "abc123", "", edit.getString(R.string.setting_userinfo_input_cfm_password_empty_tip)},
				{"pass123", "abc123", "abc124", edit.getString(R.string.user_reset_password_error_tip)},
				{"pass123", "abc_12", "abc_12", edit.getString(R.string.user_reset_password_error_format_tip)}};
		for (String[] c : cases) {
			type(edit, R.id.password_old_et, c[0]);
			type(edit, R.id.password_new_et, c[1]);
			type(edit, R.id.password_cfm_et, c[2]);
			edit.findViewById(R.id.password_submit_btn).performClick();
			assertEquals(c[3], tip());
		}
		// An old password that passes the screen's own checks goes to the server. The screen stays
		// open, and the server's refusal appears as a toast rather than as the tip.
		type(edit, R.id.password_old_et, "wrong12");
		type(edit, R.id.password_new_et, "abc123");
		type(edit, R.id.password_cfm_et, "abc123");
		edit.findViewById(R.id.password_submit_btn).performClick();
		assertSame(edit, host.settle());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

		// Only the old field is retyped; the new and confirmation fields still hold abc123 from
		// the previous attempt.
		type(edit, R.id.password_old_et, "pass123");
		edit.findViewById(R.id.password_submit_btn).performClick();
		assertSame(profile, host.settle());
		synchronized (Backend.store()) {
			assertEquals("abc123", u.password);
		}
		// Confirms the change went through the ChangePassword endpoint and not only into the
		// store.
		assertTrue(Backend.logged("POST /Account/ChangePassword"));
	}

	@Test
	public void theMobileRowChangesTheMobileByAType4Code() {
		Store.User u = Backend.login("13400000003", "pass123");
		Activity edit = edit(R.id.userinfo_phone_layout, SettingUserInfoPhoneEditActivity.class);
		// 13800138000 is the mobile shown for the default account in theProfileShowsTheUser, so
		// the server refuses it as already registered.
		type(edit, R.id.phone_number_et, "13800138000");
		edit.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		// The code is fetched for this number with type 4, which the test name ties to a mobile
		// change.
		type(edit, R.id.phone_verify_code_et, Backend.smsCode("13800138000", 4));
		edit.findViewById(R.id.phone_submit_btn).performClick();
		assertSame(edit, host.settle());
		assertEquals("该手机号已注册", tip());

		type(edit, R.id.phone_number_et, "13400000004");
		edit.findViewById(R.id.phone_get_verify_code_btn).performClick();
		host.settle();
		// Clearing the code before submitting checks that an empty code is caught by the screen
		// with the verify-code hint.
		type(edit, R.id.phone_verify_code_et, "");
		edit.findViewById(R.id.phone_submit_btn).performClick();
		assertEquals(edit.getString(R.string.user_login_verify_code_hint), tip());
		type(edit, R.id.phone_verify_code_et, Backend.smsCode("13400000004", 4));
		edit.findViewById(R.id.phone_submit_btn).performClick();
		assertSame(profile, host.settle());
		assertEquals("13400000004", shown(R.id.userinfo_phone_tv));
		synchronized (Backend.store()) {
			assertEquals("13400000004", u.mobile);
		}
	}
}
