package com.tortavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortavan.start.Host;

import org.robolectric.RuntimeEnvironment;

/** Signs the other version in as the server's seed user 1 by its e-mail, as the user does: old main menu → More → login. */
final class OldUser {
	static final String PHONE = "13800138000";

	/** Returns More, signed in. */
	static Activity login(Host host) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		host.settle().findViewById(R.id.gengduo1).performClick();
		Activity more = host.settle();
		more.findViewById(R.id.title_bar_right_btn).performClick();
		Activity login = host.settle();
		((EditText) login.findViewById(R.id.login_phone_et)).setText("wang@example.com");
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		host.settle();
		return more;
	}
}
