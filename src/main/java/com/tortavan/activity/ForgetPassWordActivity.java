package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

/**
 * Forgotten password (from the login, request 8): the server sends the account's password to its
 * e-mail; the name goes back to the login (result 88, extra userNameStr) to be filled in.
 */
public class ForgetPassWordActivity extends BaseActivity implements ResponseListener {

	private EditText userNameEdit = null;
	private String userName = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_password_submit_btn) {
			userName = userNameEdit.getText().toString().trim();
			if (userName.length() <= 0) {
				showToast(getString(R.string.email_null_error));
				userNameEdit.requestFocus();
				return;
			}
			JsonMap para = new JsonMap();
			try {
				para.put("UserName", userName);
				para.put("Sign", SignUtils.sign(userName));
			} catch (JsonException e) {
				e.printStackTrace();
			}
			showDialog(262);
			httpTask = new HttpRequest(this, this, "User/FindPassword?jsonUserInfo=", para.toString());
			httpTask.execute();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public final void onResult(int code, Object data) {
		OrderResult parsed = null;
		if (code == 260) {
			try {
				parsed = JsonParser.parseOrderResult((String) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final OrderResult result = parsed;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeDialog(262);
				if (result == null) {
					showDialog(263);
				} else if (result.isError) {
					showToast(result.message);
				} else {
					showToast(result.message);
					setResult(88, new Intent().putExtra("userNameStr", userName));
					app.appHelper.finishActivity(ForgetPassWordActivity.this);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		super.initTitleBar(getString(R.string.back), getString(R.string.find_password), null,
				R.id.forget_password_title_bar);
		userNameEdit = (EditText) findViewById(R.id.forget_password_user_name_et);
		((Button) findViewById(R.id.forget_password_submit_btn)).setOnClickListener(this);
	}
}
