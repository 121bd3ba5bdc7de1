package com.tortavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;

/**
 * The login's reply: the user is kept in the preferences "tortavan" (the password only when it is
 * to be remembered) and in the Application, then the screen that the launch flag names opens with
 * the launch extras (1 table booking, 2 take-out, 3 dine-in, 4 queues, 5 card, 6 messages) and the
 * login closes; without a flag it only closes.
 */
class LoginHandler extends Handler {

	private static final Class[] NEXT = { null, OrderActivity.class, TakeOutOrderActivity.class,
			InsideOrderActivity.class, QueueListActivity.class, EtaoCardActivity.class, NoticeListActivity.class };

	private final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what != 260 || activity.response == null) {
			activity.showDialog(263);
			return;
		}
		if (activity.response.isError) {
			activity.showToast(activity.response.message);
			return;
		}
		try {
			JsonMap user = new JsonMap(activity.response.message);
			boolean save = activity.rememberPwdRb.isChecked();
			activity.getSharedPreferences("tortavan", Context.MODE_PRIVATE).edit()
					.putString("userId", user.getString("UserId")).putString("userName", activity.phone)
					.putString("phone", user.getString("Phone"))
					.putString("password", save ? activity.password : "").putBoolean("isSave", save).commit();
			activity.app.userId = user.getString("UserId");
			activity.app.userName = user.getString("UserName");
			activity.app.userPhone = user.getString("Phone");
		} catch (JsonException e) {
			activity.showDialog(263);
			return;
		}
		int flag = activity.intent.getIntExtra("flag", 0);
		if (flag > 0 && flag < NEXT.length) {
			Intent next = new Intent(activity, NEXT[flag]);
			if (activity.intent.getExtras() != null) {
				next.putExtras(activity.intent.getExtras());
			}
			activity.startActivity(next);
		}
		activity.app.appHelper.finishActivity(activity);
	}
}
