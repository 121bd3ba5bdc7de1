/*
 * Submits the registration form with a blank e-mail, a malformed one, a short password, and an
 * already registered e-mail written in another case. It checks the toast each attempt draws and
 * that the form stays open.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private static void register(Activity a, String email, String password) {
		((EditText) a.findViewById(R.id.register_user_name_et)).setText(email);
		((EditText) a.findViewById(R.id.register_password_et)).setText(password);
		a.findViewById(R.id.register_submit_btn).performClick();
	}

	@Test
	public void fieldChecksAndATakenEmailAreRefused() {
		Activity register = host.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		// Two spaces count as blank, so the e-mail is trimmed before the empty check.
		register(register, "  ", "123456");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		// There is no dot after the @, so the format check fails before the password is looked at.
		register(register, "wang@example", "123456");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// Five characters is one short of the six-to-twelve range.
		register(register, "new@example.com", "12345");
		assertEquals("密码为6-12位", ShadowToast.getTextOfLatestToast());
		// The seeded e-mail in upper case is still taken, so the check ignores case. Settling lets
		// the server reply arrive before the toast is read.
		register(register, "WANG@example.com", "123456");
		host.settle();
		assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}
}
