/*
 * Shows a mobile number passed in the "mobile" extra, sends an SMS or voice verification code to
 * it, and checks the code the user types; a successful check returns RESULT_OK to the caller and
 * closes the screen. Each network call goes through startHttpRequest with a request code, and
 * onCallbackFromThread switches on that code to handle the reply. After a successful SMS send, a
 * VerifyCodeTaskTimer posts messages to mHandler, which counts down on the get-code button and
 * then unlocks it. The timer is aborted before a new one starts and in onDestroy.
 */
package com.tortavan.app.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

/**
 * @Description: 地址手机号验证
 */
public class SettingAddressMobileVerifyActivity extends BaseActivity {
	/**
	 * Request codes passed to startHttpRequest and matched in onCallbackFromThread to tell which
	 * reply belongs to which call.
	 */
	private static final int REQUEST_AUTH_CODE = 1001; // 获取验证码
	private static final int REQUEST_VERIFY_AUTH_CODE = 1002; // 校验验证码
	private static final int REQUEST_VOICE_CODE = 1003; // 获取语音验证码

	/**
	 * mMobile starts as the intent extra and is re-read from the phone view on every click before
	 * it is sent; mVerifyCode is set only after the typed code passes the non-empty check.
	 */
	private String mMobile, mVerifyCode;
	// 手机号码
	private TextView registerPhoneEt;
	// 验证码
	private EditText registerVerifyCodeEt;
	// 获取验证码
	private Button registerGetVerifyCodeBtn;
	// 完成
	private Button registerLoginBtn;
	// 收不到验证码
	private TextView phoneDtReceiveVerifyCodeTv;

	/**
	 * Request code checked in onActivityResult, where a RESULT_OK reply is passed back to this
	 * screen's caller.
	 */
	private static final int REQUEST_ACTIVITY_FOR_RESULT = 101;
	/**
	 * Countdown that drives the get-code button; it is created only after a successful auth-code
	 * reply, and any older one is aborted first.
	 */
	private VerifyCodeTaskTimer mVerifyCodeTaskTimer;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_address_mobile_verify);
	}

	@Override
	public void init() {
		// If the caller sent no "mobile" extra this stays null until the first click re-reads the
		// phone view.
		mMobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initView() {
		registerPhoneEt = (TextView) findViewById(R.id.register_phone_et);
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
		setNavigationTitle(R.string.setting_address_mobile_verify_title);
		registerPhoneEt.setText(mMobile);

	}

	@Override
	public void onResume() {
		super.onResume();
		showIMM(registerPhoneEt);
	}

	@Override
	protected void onDestroy() {
		// Abort the countdown before the activity goes away, so it no longer drives the button of
		// a destroyed screen.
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
		// 获取验证码
		case R.id.register_get_verify_code_btn:

			// Re-read the number from the view, so every action sends what is shown on screen.
			mMobile = registerPhoneEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				// The button is locked before the request, so quick repeat taps send no duplicate
				// requests. It unlocks on a non-1 result code, on a parse exception, or when the
				// countdown stops.
				registerGetVerifyCodeBtn.setClickable(false);
				getAuthCode();
				// 收不到验证码
				phoneDtReceiveVerifyCodeTv.setVisibility(View.VISIBLE);
			} else {
				registerGetVerifyCodeBtn.setClickable(true);
				DialogUtil.showTipDialog(context,
						getString(R.string.user_login_mobile_error_tip));
			}
			break;
		// 收不到验证码（语音）
		case R.id.phone_dt_receive_verify_code_tv:
			mMobile = registerPhoneEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				// The voice request is sent from inside the dialog's click listener, so nothing is
				// sent until the user answers the dialog.
				DialogUtil.showDoubleBtnTipDialog(context,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getVoiceCode();
							}
						},
						getString(R.string.user_forgot_password_dt_receive_verify_code_tip));
			} else {
				DialogUtil.showTipDialog(context,
						getString(R.string.user_login_mobile_error_tip));
			}
			break;

		// 登录
		case R.id.register_login_btn:
			mMobile = registerPhoneEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				String verifyCode = registerVerifyCodeEt.getText().toString()
						.trim();
				// An empty code is rejected before any network call; the return leaves onClick at
				// once.
				if (TextUtils.isEmpty(verifyCode)) {
					DialogUtil.showTipDialog(context,
							getString(R.string.user_login_verify_code_hint));
					return;
				}
				mVerifyCode = verifyCode;
				quickAuthLogin();
			} else {
				DialogUtil.showTipDialog(context,
						getString(R.string.user_login_mobile_error_tip));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		// All three requests send type "5" and the mobile number. The voice request adds
		// isvoicesms and the check adds verify_code.
		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("type", "5"));
		paras.add(new RequestParameter("mobile", mMobile));

		// The boolean is the show-loading flag; the voice request below passes false, so it shows
		// no loading dialog.
		startHttpRequest("GET", "https://newapi.mealshop.example/Sms/SendAuthCodeType", paras,
				true, "", REQUEST_AUTH_CODE);
	}

	/**
	 * 获取语音验证码
	 */
	private void getVoiceCode() {
		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("type", "5"));
		paras.add(new RequestParameter("mobile", mMobile));
		paras.add(new RequestParameter("isvoicesms", "true"));

		startHttpRequest("GET", "https://newapi.mealshop.example/Sms/SendAuthCodeType", paras,
				false, "", REQUEST_VOICE_CODE);
	}

	/**
	 * 校验验证码
	 */
	private void quickAuthLogin() {
		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("type", "5"));
		paras.add(new RequestParameter("mobile", mMobile));
		paras.add(new RequestParameter("verify_code", mVerifyCode));
		startHttpRequest("GET", "https://newapi.mealshop.example/Sms/VerifyAuthCode", paras,
				true, "", REQUEST_VERIFY_AUTH_CODE);
	}

	@Override
	public void onCallbackFromThread(final String resultJson,
			final int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			switch (resultCode) {

			case REQUEST_AUTH_CODE:
				EmptyResponseMessage responseMessage = new EmptyResponseMessage(
						context);
				responseMessage.parseResponse(resultJson);
				// On result code 1, focus moves to the code field and a fresh timer starts from
				// the current time. Any earlier timer is aborted, so only one countdown drives the
				// button.
				if (responseMessage.getResultCode() == 1) {
					registerVerifyCodeEt.requestFocus();
					registerGetVerifyCodeBtn.setClickable(false);
					if (mVerifyCodeTaskTimer != null) {
						mVerifyCodeTaskTimer.abort();
						mVerifyCodeTaskTimer = null;
					}
					mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler,
							System.currentTimeMillis());
					mVerifyCodeTaskTimer.start();
				} else {
					// Any other result code unlocks the button so the user can ask again.
					registerGetVerifyCodeBtn.setClickable(true);
				}
				break;
			case REQUEST_VERIFY_AUTH_CODE:
				EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage();
				emptyResponseMessage.parseResponse(resultJson);
				// Only result code 1 closes the screen with RESULT_OK; any other code leaves the
				// user on the page to retry.
				if (emptyResponseMessage.getResultCode() == 1) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			case REQUEST_VOICE_CODE:
				// The voice reply is parsed, but no UI change follows it.
				EmptyResponseMessage voiceResponseMessage = new EmptyResponseMessage(
						context);
				voiceResponseMessage.parseResponse(resultJson);
				break;
			}
		} catch (Exception e) {
			// If parsing the auth-code reply throws, no countdown has started, so the button is
			// unlocked; exceptions for the other two codes are swallowed.
			if (resultCode == REQUEST_AUTH_CODE) {
				registerGetVerifyCodeBtn.setClickable(true);
			}

		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the views are gone or while the activity is finishing are
			// dropped.
			if (registerGetVerifyCodeBtn == null || context == null
					|| isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 倒计时中，arg1 为剩余秒数
			case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING:
				registerGetVerifyCodeBtn.setClickable(false);
				// Both clickable and enabled are cleared during the countdown, and case
				// MSG_VERIFY_CODE_TIMER_STOPED restores both.
				registerGetVerifyCodeBtn.setEnabled(false);
				// For example, arg1 = 42 shows the label followed by "（42）" in full-width
				// parentheses.
				registerGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code)
						+ "（" + msg.arg1 + "）");
				break;
			// 倒计时结束
			case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED:
				registerGetVerifyCodeBtn.setClickable(true);
				registerGetVerifyCodeBtn.setEnabled(true);
				// Restores the plain label with no seconds count.
				registerGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code));
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ACTIVITY_FOR_RESULT) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				// The mobile defaults to mMobile. When data is present it is replaced by the
				// returned "mobile" extra, even if that extra is null, and the password is
				// forwarded only in that case.
				intent.putExtra("mobile", mMobile);
				if(data != null){
					intent.putExtra("mobile",
							data.getStringExtra("mobile"));
					intent.putExtra("password",
							data.getStringExtra("password"));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

}
