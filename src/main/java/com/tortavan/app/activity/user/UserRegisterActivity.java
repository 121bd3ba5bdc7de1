/*
 * Lets a user sign up with a phone number and an SMS code. Each button first checks the number
 * locally and stores it in mMobile. It then sends one of three GET requests: text code, voice
 * code, or the register call carrying the code stored in mVerifyCode. Responses come back to
 * onCallbackFromThread keyed by request code. A successful text-code send starts a
 * VerifyCodeTaskTimer that posts to mHandler, which keeps the code button disabled with a
 * countdown until the timer stops. A successful register opens the reset-password screen, and its
 * RESULT_OK is passed on to this activity's caller with mobile and password.
 */
package com.tortavan.app.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.UserInfoResponseMessage;
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;
import com.tortavan.app.vo.UserInfoVO;

import java.util.List;

public class UserRegisterActivity extends BaseActivity {
	private EditText registerPhoneEt;
	
	private EditText registerVerifyCodeEt;
	
	private Button registerGetVerifyCodeBtn;
	
	private Button registerLoginBtn;
	
	private TextView phoneDtReceiveVerifyCodeTv;
	
	/**
	 * 验证码定时倒计时任务
	 */
	private VerifyCodeTaskTimer mVerifyCodeTaskTimer;
	
	// 用户手机
	private String mMobile;
	
	// 短信验证码
	private String mVerifyCode;
	
	/**
	 * State keys for the three requests, matched in onCallbackFromThread; the reset screen's
	 * request code is separate.
	 */
	private static final int REQUEST_AUTH_CODE = 1001;
	
	private static final int REQUEST_QUICK_LOGIN_CODE = 1002;
	
	private static final int REQUEST_VOICE_CODE = 1003;
	
	private static final int REQUEST_ACTIVITY_FOR_RESULT = 101;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The timer can post after the views are gone or the activity is finishing, so such
			// messages are dropped.
			if (registerGetVerifyCodeBtn == null
					|| context == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
				// 倒计时进行中
				case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING:
					registerGetVerifyCodeBtn.setClickable(false);
					registerGetVerifyCodeBtn.setEnabled(false);
					// The remaining count from arg1 goes in full-width brackets, e.g. arg1 = 7
					// gives the label followed by "（7）".
					registerGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code)
							+ "（" + msg.arg1 + "）");
				break;
				// 倒计时结束
				case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED:
					registerGetVerifyCodeBtn.setClickable(true);
					registerGetVerifyCodeBtn.setEnabled(true);
					registerGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code));
				break;
			}
		};
	};
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_user_regitster);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		registerPhoneEt = (EditText) findViewById(R.id.register_phone_et);
		registerVerifyCodeEt = (EditText) findViewById(R.id.register_verify_code_et);
		registerGetVerifyCodeBtn = (Button) findViewById(R.id.register_get_verify_code_btn);
		registerLoginBtn = (Button) findViewById(R.id.register_login_btn);
		phoneDtReceiveVerifyCodeTv = (TextView) findViewById(R.id.phone_dt_receive_verify_code_tv);
	}

	@Override
	public void initListener() {
		phoneDtReceiveVerifyCodeTv.setOnClickListener(this);
		registerGetVerifyCodeBtn.setOnClickListener(this);
		registerLoginBtn.setOnClickListener(this);
	}
	
	@Override
	public void initValue() {
		setNavigationTitle(R.string.user_register_title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is shown on the phone field on every resume, not only the first.
		showIMM(registerPhoneEt);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so it posts no further messages to mHandler.
		if (mVerifyCodeTaskTimer != null) {
			mVerifyCodeTaskTimer.abort();
			mVerifyCodeTaskTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.register_get_verify_code_btn:
				// 获取验证码
				mMobile = registerPhoneEt.getText().toString().trim();
				if (Utils.verifyMobileNumber(mMobile)) {
					// Only clickability is turned off until the response arrives;
					// onCallbackFromThread turns it back on when the send fails.
					registerGetVerifyCodeBtn.setClickable(false);
					getAuthCode();
					// The voice-code option appears after the first valid text-code request.
					phoneDtReceiveVerifyCodeTv.setVisibility(View.VISIBLE);
				} else {
					registerGetVerifyCodeBtn.setClickable(true);
					DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
				}
			break;
			case R.id.phone_dt_receive_verify_code_tv:
				// 语音接收验证码
				mMobile = registerPhoneEt.getText().toString().trim();
				if (Utils.verifyMobileNumber(mMobile)) {
					// The voice code is requested only after the user confirms in the two-button
					// dialog.
					DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getVoiceCode();
						}
					}, getString(R.string.user_forgot_password_dt_receive_verify_code_tip));
				} else {
					DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
				}
			break;
			case R.id.register_login_btn:
				// 快速登录操作
				mMobile = registerPhoneEt.getText().toString().trim();
				if (Utils.verifyMobileNumber(mMobile)) {
					String verifyCode = registerVerifyCodeEt.getText().toString().trim();
					// An empty code stops the request; the code gets no other local check.
					if (TextUtils.isEmpty(verifyCode)) {
						DialogUtil.showTipDialog(context, getString(R.string.user_login_verify_code_hint));
					} else {
						mVerifyCode = verifyCode;
						quickAuthLogin();
					}
				} else {
					DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
				}
			break;
		}
	}
	
	/**
	 * 用手机号码获取短信验证码
	 */
	private void getAuthCode() {
		// Base parameters come from BaseActivity; the extra values are added after them.
		List<RequestParameter> params = super.getBaseRequestParams();
		params.add(new RequestParameter("type", "2"));
		params.add(new RequestParameter("mobile", mMobile));
		params.add(new RequestParameter("isverify", "2"));
		
		startHttpRequest("GET",
						 "http://api.takeout.example/Sms/SendAuthCodeType",
						 params,
						 true,
						 "",
						 REQUEST_AUTH_CODE);
	}
	
	/**
	 * 用手机号码语音获取验证码
	 */
	private void getVoiceCode() {
		List<RequestParameter> params = super.getBaseRequestParams();
		params.add(new RequestParameter("type", "2"));
		params.add(new RequestParameter("mobile", mMobile));
		params.add(new RequestParameter("isvoicesms", "true"));
		params.add(new RequestParameter("isverify", "2"));
		
		startHttpRequest("GET",
						 "http://api.takeout.example/Sms/SendAuthCodeType",
						 params,
						 false,
						 "",
						 REQUEST_VOICE_CODE);
	}
	
	/**
	 * 快速登录
	 */
	private void quickAuthLogin() {
		// Reads mVerifyCode, which onClick sets just before calling this.
		List<RequestParameter> params = super.getBaseRequestParams();
		params.add(new RequestParameter("type", "2"));
		params.add(new RequestParameter("mobile", mMobile));
		params.add(new RequestParameter("verify_code", mVerifyCode));
		
		startHttpRequest("GET",
						 "http://api.takeout.example/Account/Register",
						 params,
						 true,
						 "",
						 REQUEST_QUICK_LOGIN_CODE);
	}
	
	@Override
	public void onCallbackFromThread(String json, int state) {
		super.onCallbackFromThread(json, state);
		try {
			switch (state) {
				case REQUEST_AUTH_CODE:
					EmptyResponseMessage authResponseMessage = new EmptyResponseMessage(context);
					authResponseMessage.parseResponse(json);
					// On success, focus moves to the code field. Any running timer is aborted
					// before a new one starts from the current time, so repeated successes never
					// leave two timers posting.
					if (authResponseMessage.getResultCode() == 1) {
						registerVerifyCodeEt.requestFocus();
						registerGetVerifyCodeBtn.setClickable(false);
						if (mVerifyCodeTaskTimer != null) {
							mVerifyCodeTaskTimer.abort();
							mVerifyCodeTaskTimer = null;
						}
						mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler, System.currentTimeMillis());
						mVerifyCodeTaskTimer.start();
					} else {
						registerGetVerifyCodeBtn.setClickable(true);
					}
				break;
				case REQUEST_VOICE_CODE:
					EmptyResponseMessage voiceResponseMessage = new EmptyResponseMessage(context);
					voiceResponseMessage.parseResponse(json);
				// The voice response is parsed but its result is not acted on here.
				break;
				case REQUEST_QUICK_LOGIN_CODE:
					UserInfoResponseMessage userInfoResponseMessage = new UserInfoResponseMessage();
					userInfoResponseMessage.parseResponse(json);
					if (userInfoResponseMessage.getResultCode() == 1) {
						UserInfoVO userInfo = userInfoResponseMessage.getResult();
						// A result code of 1 with no user info does nothing.
						if (userInfo != null) {
							Bundle param = new Bundle();
							param.putSerializable("data", userInfo);
							param.putString("mobile", mMobile);
							param.putString("verifyCode", mVerifyCode);
							BaseActivity.showActivityForResult(context, UserResetPasswordActivity.class, REQUEST_ACTIVITY_FOR_RESULT, param);
						}
					}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed text-code response re-enables the button for a retry; the error dialog is
			// skipped once the activity is finishing.
			if (state == REQUEST_AUTH_CODE) {
				registerGetVerifyCodeBtn.setClickable(true);
			}
			if (!isFinishing()) {
				DialogUtil.showTipDialog(context, "数据解析异常，请重试");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACTIVITY_FOR_RESULT && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			// Defaults to the typed number, replaced by the returned extra when data is present. A
			// returned intent without a "mobile" extra therefore sends null.
			intent.putExtra("mobile", mMobile);
			if (data != null) {
				intent.putExtra("mobile", data.getStringExtra("mobile"));
				intent.putExtra("password", data.getStringExtra("password"));
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
}
