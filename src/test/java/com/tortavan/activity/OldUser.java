package com.tortavan.activity;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/** Signs the other version in as the server's seed user 1, as its finished login leaves it. */
final class OldUser {
	static final String PHONE = "13800138000";

	static TortaVanApplication login() {
		TortaVanApplication app = (TortaVanApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("tortavan", Context.MODE_PRIVATE).edit()
				.putString("userId", "1").putString("userName", PHONE).commit();
		app.userId = "1";
		app.userPhone = PHONE;
		return app;
	}
}
