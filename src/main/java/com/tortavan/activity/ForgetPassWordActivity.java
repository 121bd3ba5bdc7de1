/*
 * Lets a user ask for a forgotten password by account name. onClick checks the name, signs it and
 * sends the request while a wait dialog is shown. onResult turns the reply into a message for
 * ForgetPassWordHandler. The handler reads the parsed reply from parseResult and the name from
 * userName.
 */
package com.tortavan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
	private Button submitButton = null;
	String userName = null;
	OrderResult parseResult = null;

	/**
	 * Created with the activity, so its messages run on the main thread, which the handler's
	 * screen updates need.
	 */
	private Handler handler = new ForgetPassWordHandler(this);

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			userName = userNameEdit.getText().toString().trim();
			// The name is trimmed first, so one made only of spaces is refused here.
			if (userName.length() <= 0) {
				showToast(getString(R.string.email_null_error));
				userNameEdit.requestFocus();
				return;
			}
			JsonMap para = new JsonMap();
			try {
				para.put("UserName", userName);
				// Sign is computed from the same trimmed name; a JsonException is only printed,
				// and the request is still sent.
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

	/** Flags 257 to 259 reach the handler as 259 with the original flag in obj. */
	@Override
	public final void onResult(int flag, Object response) {
		Message msg = new Message();
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			try {
				// A reply that cannot be parsed leaves parseResult null, which the handler treats
				// like a failed request and shows dialog 263.
				parseResult = JsonParser.parseOrderResult((String) response);
			} catch (Exception e) {
				e.printStackTrace();
				parseResult = null;
			}
			msg.what = 260;
			break;
		}
		// A flag outside these four leaves what at 0, which the handler also treats as a failure.
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		super.initTitleBar(getString(R.string.back), getString(R.string.find_password), null,
				R.id.forget_password_title_bar);
		userNameEdit = (EditText) findViewById(R.id.forget_password_user_name_et);
		submitButton = (Button) findViewById(R.id.forget_password_submit_btn);
		submitButton.setOnClickListener(this);
	}
}
