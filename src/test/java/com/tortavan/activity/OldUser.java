package com.tortavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortavan.start.Host;

import org.robolectric.RuntimeEnvironment;

/** Signs the other version in by e-mail, as the user does: old main menu → More → login. */
final class OldUser {
	static final String PHONE = "13800138000";

	/** Signs in as the server's seed user 1; returns More. */
	static Activity login(Host host) {
		return login(host, "wang@example.com", false);
	}

	/** Signs in with the e-mail (password 123456), first registering it as a new account when asked; returns More. */
	static Activity login(Host host, String email, boolean register) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		host.settle().findViewById(R.id.gengduo1).performClick();
		Activity more = host.settle();
		more.findViewById(R.id.title_bar_right_btn).performClick();
		Activity login = host.settle();
		if (register) {
			login.findViewById(R.id.title_bar_right_btn).performClick();
			Activity form = host.settle();
			type(form, R.id.register_user_name_et, email);
			type(form, R.id.register_password_et, "123456");
			form.findViewById(R.id.register_submit_btn).performClick();
			host.settle();
		}
		type(login, R.id.login_phone_et, email);
		type(login, R.id.login_password_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		host.settle();
		return more;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
