/*
 * Signs a user in with a phone number and SMS code, or through the Tencent, Sina or Weixin OAuth
 * helpers, and every login goes to the same Account/Login endpoint. The get-code button checks the
 * number, locks itself and requests a text code. On success a VerifyCodeTaskTimer posts ticks to
 * mHandler, which shows the remaining seconds on the button and unlocks it when the countdown
 * stops. Code login and social login share REQUEST_QUICK_LOGIN_CODE, so onCallbackFromThread
 * handles their replies the same way: new users are sent to UserResetPasswordActivity, and other
 * users are stored on the application before the host continues or finishes. The social buttons
 * register this fragment as the OAuth listener, and onOauthResponseResult forwards the result to
 * socialAuthLogin.
 */
package com.tortavan.app.activity.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.activity.wxapi.WeixinUtil;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.activity.user.UserResetPasswordActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.BaseFragment;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.UserInfoResponseMessage;
import com.tortavan.app.sina.SinaUtil;
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.tencent.TencentUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.OnOAuthSuccessListener;
import com.tortavan.app.util.Utils;
import com.tortavan.app.vo.OAuthInfoVO;
import com.tortavan.app.vo.UserInfoVO;

import java.util.List;

public class UserLoginByPhoneFragment extends BaseFragment implements OnOAuthSuccessListener{
	
	/**
	 * Request tags matched in onCallbackFromThread; both code login and social login reply under
	 * REQUEST_QUICK_LOGIN_CODE.
	 */
	private final static int REQUEST_AUTH_CODE = 1001;
	private final static int REQUEST_QUICK_LOGIN_CODE = 1002;
	private final static int REQUEST_VOICE_CODE = 1003;

	private EditText phoneNumberEt;
	private EditText phoneVerifyCodeEt;
	private TextView phoneDtReceiveVerifyCodeTv;
	private Button phoneGetVerifyCodeBtn;
	private Button phoneLoginBtn;
	private Button accountQQLoginBtn;
	private Button accountSinaLoginBtn;
	private Button accountWxLoginBtn;

	/**
	 * Overwritten on every click that reads the phone field; the reply handlers and the
	 * reset-password bundle use the last value stored.
	 */
	private String mMobile;
	private String mVerifyCode;
	/** 按钮倒计时 */
	private VerifyCodeTaskTimer mVerifyCodeTaskTimer;

	@Override
	public void init() {

	}

	@Override
	public View initLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_login_by_phone, container, false);
		return view;
	}

	@Override
	public void initView() {
		phoneNumberEt = (EditText) rootView.findViewById(R.id.phone_number_et);
		phoneVerifyCodeEt = (EditText) rootView.findViewById(R.id.phone_verify_code_et);
		phoneGetVerifyCodeBtn = (Button) rootView.findViewById(R.id.phone_get_verify_code_btn);
		phoneDtReceiveVerifyCodeTv = (TextView) rootView.findViewById(R.id.phone_dt_receive_verify_code_tv);
		phoneLoginBtn = (Button) rootView.findViewById(R.id.phone_login_btn);
		accountQQLoginBtn = (Button) rootView.findViewById(R.id.account_qq_login_btn);
		accountSinaLoginBtn = (Button) rootView.findViewById(R.id.account_sina_login_btn);
		accountWxLoginBtn = (Button) rootView.findViewById(R.id.account_wx_login_btn);
	}

	@Override
	public void initListener() {
		phoneDtReceiveVerifyCodeTv.setOnClickListener(this);
		phoneGetVerifyCodeBtn.setOnClickListener(this);
		phoneLoginBtn.setOnClickListener(this);
		accountQQLoginBtn.setOnClickListener(this);
		accountSinaLoginBtn.setOnClickListener(this);
		accountWxLoginBtn.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.phone_dt_receive_verify_code_tv:
			mMobile = phoneNumberEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				// The listener passed here is what sends the voice-code request; just checking the
				// number sends nothing.
				DialogUtil.showDoubleBtnTipDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getVoiceCode();
					}
				}, getString(R.string.user_forgot_password_dt_receive_verify_code_tip));
			} else {
				DialogUtil.showTipDialog(getActivity(),getString(R.string.user_login_mobile_error_tip));
			}
			break;
		case R.id.phone_get_verify_code_btn:
			mMobile = phoneNumberEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				// The button is locked before the request so repeated taps don't send duplicate
				// requests. The reply either starts the countdown or unlocks the button again.
				phoneGetVerifyCodeBtn.setClickable(false);
				getAuthCode();
				// The voice-code link becomes visible once a text code has been requested,
				// whatever the reply turns out to be.
				phoneDtReceiveVerifyCodeTv.setVisibility(View.VISIBLE);
			} else {
				DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_mobile_error_tip));
			}
			break;

		case R.id.phone_login_btn:
			mMobile = phoneNumberEt.getText().toString().trim();
			if (Utils.verifyMobileNumber(mMobile)) {
				String verifyCode = phoneVerifyCodeEt.getText().toString().trim();
				// The mobile is checked first, and the code only for being empty; the server
				// decides whether it matches.
				if (TextUtils.isEmpty(verifyCode)) {
					DialogUtil.showTipDialog(getActivity(),getString(R.string.user_login_verify_code_hint));
				} else {
					mVerifyCode = verifyCode;
					quickAuthLogin();
				}
			} else {
				DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_mobile_error_tip));
			}
			break;
		case R.id.account_qq_login_btn:
			// The listener is set before login so the OAuth result reaches onOauthResponseResult.
			TencentUtil.getInstance((Activity) context).setOauthListener(this);
			TencentUtil.getInstance((Activity) context).login(getActivity());
			break;
		case R.id.account_sina_login_btn:
			SinaUtil.getInstance((Activity) context).setOauthListener(this);
			SinaUtil.getInstance((Activity) context).login();
			break;
		case R.id.account_wx_login_btn:
			WeixinUtil.getInstance((Activity) context).setOnOauthListener(this);
			WeixinUtil.getInstance((Activity) context).login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Aborting stops ticks aimed at a view that no longer exists; clearing the field lets a
		// new view start a fresh timer.
		if(mVerifyCodeTaskTimer != null){
			mVerifyCodeTaskTimer.abort();
			mVerifyCodeTaskTimer = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to both the Sina and Tencent helpers so their login
		// flows can read it.
		SinaUtil.getInstance((Activity) context).onActivityResult(requestCode, resultCode, data);
		TencentUtil.getInstance((Activity) context).onActivityResult(requestCode, resultCode, data);
	}

	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Timer messages can arrive after the view is destroyed or the fragment is detached.
			// They are dropped here instead of touching a dead button or calling getString without
			// an activity.
			if(phoneGetVerifyCodeBtn == null || isDetached() || getActivity() == null){
				return;
			}
			switch (msg.what) {
				// countdown tick, arg1 holds the remaining seconds
				case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING :
					phoneGetVerifyCodeBtn.setClickable(false);
					phoneGetVerifyCodeBtn.setEnabled(false);
					// For example, with arg1 = 42 the label becomes the get-code text followed by
					// "（42）" in full-width parentheses.
					phoneGetVerifyCodeBtn.setText(new StringBuilder(getString(
							R.string.user_forgot_password_get_verify_code))
							.append("（")
							.append(msg.arg1)
							.append("）")
							.toString());
					break;

				// countdown finished
				case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED :
					phoneGetVerifyCodeBtn.setClickable(true);
					phoneGetVerifyCodeBtn.setEnabled(true);
					phoneGetVerifyCodeBtn.setText(getString(
							R.string.user_forgot_password_get_verify_code));
					break;
			}
		}
	};

	private void getAuthCode() {
		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("type", "1"));
		params.add(new RequestParameter("mobile", mMobile));
		startHttpRequest(
				"GET", 
				"https://newapi.shop.example/Sms/SendAuthCodeType", 
				params,
				true, "", REQUEST_AUTH_CODE);
	}

	private void getVoiceCode(){
		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("type", "1"));
		params.add(new RequestParameter("mobile", mMobile));
		// Same endpoint and parameters as the text code, plus isvoicesms, which String.valueOf
		// sends as the string "true".
		params.add(new RequestParameter("isvoicesms", String.valueOf(true)));
		startHttpRequest("GET",
				"https://newapi.shop.example/Sms/SendAuthCodeType",
				params,
				false, "", REQUEST_VOICE_CODE);
	}

	private void quickAuthLogin() {
		List<RequestParameter> params = getBaseRequestParams();
		// Login type 1 pairs the mobile with the code the user typed, which was copied to
		// mVerifyCode after the empty check.
		params.add(new RequestParameter("login_type", "1"));
		params.add(new RequestParameter("mobile", mMobile));
		params.add(new RequestParameter("verify_code", mVerifyCode));
		startHttpRequest(
				"GET", 
				"https://newapi.shop.example/Account/Login", 
				params,
				true, "", REQUEST_QUICK_LOGIN_CODE);
	}

	private void socialAuthLogin(String login_mediatype,String token,String openid){

		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("login_type", "3"));
		params.add(new RequestParameter("login_mediatype", login_mediatype));
		params.add(new RequestParameter("token", token));
		// Weixin logins send only the token; the other providers also send their openid.
		if (!"weixin".equals(login_mediatype)) {
			params.add(new RequestParameter("openid", openid));
		}
		startHttpRequest(
				"GET",
				"https://newapi.shop.example/Account/Login",
				params,
				true, "", REQUEST_QUICK_LOGIN_CODE);
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case REQUEST_AUTH_CODE:
			try {
				EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(getActivity());
				emptyResponseMessage.parseResponse(resultJson);
				if (emptyResponseMessage.getResultCode() == 1) {
					// On success, focus moves to the code field and a new countdown starts from
					// the current time. Any running timer is aborted first so that two timers
					// never tick into the same handler.
					phoneVerifyCodeEt.requestFocus();
					phoneGetVerifyCodeBtn.setClickable(false);
					if (mVerifyCodeTaskTimer != null) {
						mVerifyCodeTaskTimer.abort();
						mVerifyCodeTaskTimer = null;
					}
					mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler, System.currentTimeMillis());
					mVerifyCodeTaskTimer.start();
				} else {
					// A failed reply or a parse exception unlocks the button at once so the user
					// can try again.
					phoneGetVerifyCodeBtn.setClickable(true);
				}
			} catch (Exception e) {
				phoneGetVerifyCodeBtn.setClickable(true);
			}
			break;

		case REQUEST_VOICE_CODE:
			try {
				EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(getActivity());
				emptyResponseMessage.parseResponse(resultJson);
			} catch (Exception e) {

			}
			break;

		case REQUEST_QUICK_LOGIN_CODE:
			try {
				UserInfoResponseMessage responseMessage = new UserInfoResponseMessage();
				responseMessage.parseResponse(resultJson, false);
				if (responseMessage.getResultCode() == 1) {
					UserInfoVO userInfo = responseMessage.getResult();
					// A success reply without user info leaves the screen as it is.
					if (userInfo != null) {
						// A new user is not stored yet. The user info, mobile and code are passed
						// to UserResetPasswordActivity under UserLoginActivity's request code.
						if (userInfo.isIsnewuser()) {
							Bundle param= new Bundle();
							param.putSerializable("data",userInfo);
							param.putString("mobile",mMobile);
							param.putString("verifyCode",mVerifyCode);
							BaseActivity.showActivityForResult(getActivity(), UserResetPasswordActivity.class, UserLoginActivity.REQUEST_QUICK_LOGIN_SET_PSW_CODE, param);
						}else{
						((MyApp) getActivity().getApplication()).setUserInfo(userInfo);

						// The same hand-off as the account fragment: UserLoginActivity continues
						// itself, and any other host gets RESULT_OK and finishes.
						if (getActivity() instanceof UserLoginActivity) {
							((UserLoginActivity) getActivity()).isGetShopCarInfo();
						} else {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}

					} }
				} else {
					// Failures here are shown as toasts, not as the dialogs used for input checks.
					showToast(responseMessage.getMessage());
				}
			} catch (Exception e) {
				showToast("数据解析异常，请重试");
			}
			break;
		}
	}

	@Override
	public void onOauthResponseResult(OAuthInfoVO oauthInfo) {
		socialAuthLogin(oauthInfo.getLogin_mediatype(), oauthInfo.getToken(), oauthInfo.getOpenid());
	}

}
