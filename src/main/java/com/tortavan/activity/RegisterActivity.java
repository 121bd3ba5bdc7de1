/*
 * Registers a new account from an email and a password. On the submit button, onClick checks the
 * trimmed email for emptiness and format, then checks the trimmed password length. Each failed
 * check shows a toast and refocuses its field. When both pass, it shows dialog 262 and sends a
 * signed JSON body. onResult stores the parsed OrderResult and posts 260, or 259 on network
 * failure. The right title button opens LoginActivity.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements ResponseListener {

	private EditText userNameEdit = null;
	private EditText passwordEdit = null;
	private Button submitButton = null;

	OrderResult parseResult = null;					// 后台请求解析结果

	// 刷新界面
	private Handler handler = new RegisterHandler(this);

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
			String info = (String) response;
			if (info.length() > 0) {
				try {
					// A parse exception resets parseResult to null but still posts 260. An empty
					// body skips this step and leaves the previous value in place.
					parseResult = JsonParser.parseOrderResult(info);
				} catch (Exception e) {
					e.printStackTrace();
					parseResult = null;
				}
			}
			msg.what = 260;
			break;
		}

		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// 邮箱验证
			String email = userNameEdit.getText().toString().trim();
			if (email.length() <= 0) {
				this.showToast(this.getString(R.string.email_null_error));
				userNameEdit.requestFocus();
				return;
			}
			Pattern pattern = Pattern
					.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
			// Pattern.matches is static: it compiles the expression again and tests it against the
			// whole email string.
			if (!pattern.matches(pattern.pattern(), email)) {
				this.showToast(this.getString(R.string.email_error));
				userNameEdit.requestFocus();
				return;
			}

			// 密码验证
			String password = passwordEdit.getText().toString().trim();
			int length = password.length();
			// The bounds are inclusive and apply after trimming. A 5-character password is
			// rejected; 6 and 12 characters are accepted.
			if (length < 6 || length > 12) {
				this.showToast(this.getString(R.string.password_empty_notice));
				passwordEdit.requestFocus();
				return;
			}

			// 提交
			this.showDialog(262);

			JsonMap jsonMap = null;
			try {
				jsonMap = new JsonMap();
				// The signature is taken over the trimmed email immediately followed by the
				// trimmed password, with no separator.
				jsonMap.put("Sign", SignUtils.sign(email + password));
				jsonMap.put("UserName", email);
				jsonMap.put("Pwd", password);
			} catch (JsonException e) {
				e.printStackTrace();
			}

			httpTask = new HttpRequest(this, this,
					"User/DoRegister?jsonUserInfo=", jsonMap
					.toString());
			httpTask.execute();
		} else if (v == rightButton) {
			// jump to login page
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);
		// 标题栏
		super.initTitleBar(getString(R.string.back),
				getString(R.string.register), null, R.id.register_title_bar);
		// 用户名
		userNameEdit = (EditText) findViewById(R.id.register_user_name_et);
		// 密码
		passwordEdit = (EditText) findViewById(R.id.register_password_et);
		// 提交按钮
		submitButton = (Button) findViewById(R.id.register_submit_btn);
		submitButton.setOnClickListener(this);
	}
}
