/*
 * Signs a user in with an account name and password. The login button reads and trims both fields
 * and shows a tip dialog for an empty account or for a password that fails
 * Utils.verifyLoginPasswordFormat; otherwise it posts a login request tagged REQUEST_LOGIN_CODE.
 * The reply comes back through onCallbackFromThread, which parses it, stores the user on the
 * application object and then either hands over to UserLoginActivity or finishes the host with
 * RESULT_OK. The register and forgot-password links open those screens for result with
 * UserLoginActivity's request codes, and setAccountAndPassword lets the host prefill both fields.
 */
package com.tortavan.app.activity.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.user.UserForgotPasswordActivity;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.activity.user.UserRegisterActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.BaseFragment;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.UserInfoResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;
import com.tortavan.app.vo.UserInfoVO;

import java.util.List;

public class UserLoginByAccountFragment extends BaseFragment{

	/**
	 * Tag passed to startHttpRequest so that onCallbackFromThread can tell which request a reply
	 * belongs to.
	 */
	private final static int REQUEST_LOGIN_CODE = 1001;
	
	private EditText accountNameEt;
	private EditText accountPasswordEt;
	private TextView accountRegisterTv;
	private TextView accountForgotPasswordTv;
	private Button accountLoginBtn;
	
	/**
	 * Trimmed field values captured on the login click; login() reads them, so they must be set
	 * before it runs.
	 */
	private String mAccount;
	private String mPassword;
	
	@Override
	public void init() {
		
	}

	@Override
	public View initLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_login_by_account, container, false);
		return view;
	}

	@Override
	public void initView() {
		accountNameEt= (EditText) rootView.findViewById(R.id.account_name_et);
		accountPasswordEt= (EditText) rootView.findViewById(R.id.account_Password_et);
		accountRegisterTv= (TextView) rootView.findViewById(R.id.account_register_tv);
		accountForgotPasswordTv= (TextView) rootView.findViewById(R.id.account_forgot_password_tv);
		accountLoginBtn= (Button) rootView.findViewById(R.id.account_login_btn);
	}

	@Override
	public void initListener() {
		accountRegisterTv.setOnClickListener(this);
		accountForgotPasswordTv.setOnClickListener(this);
		accountLoginBtn.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.account_register_tv:
			BaseActivity.showActivityForResult(getActivity(), UserRegisterActivity.class, UserLoginActivity.REQUEST_ACCOUNT_REGISTER_CODE, null);
			break;
		case R.id.account_forgot_password_tv:
			BaseActivity.showActivityForResult(getActivity(), UserForgotPasswordActivity.class, UserLoginActivity.REQUEST_FORGOT_PASSWORD_CODE, null);
			break;
		case R.id.account_login_btn:
			mAccount = accountNameEt.getText().toString().trim();
			mPassword = accountPasswordEt.getText().toString().trim();
			// An account of only spaces trims to an empty string and is caught here.
			if (TextUtils.isEmpty(mAccount)){
				DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_account_empty_tip));
				return;
			}
			// The password is trimmed before the format check, so leading and trailing spaces
			// never reach the request.
			if (Utils.verifyLoginPasswordFormat(mPassword)) {
				login();
			} else {
				DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_password_error_tip));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing until initView has found the fields. The password is only filled in when a
	 * mobile is also given, and each cursor is moved to the end of its text.
	 */
	public void setAccountAndPassword(String mobile, String password){
		if (accountNameEt != null && accountPasswordEt != null) {
			if (!TextUtils.isEmpty(mobile)) {
				accountNameEt.setText(mobile);
				accountNameEt.setSelection(accountNameEt.getText().toString().length());
				if (!TextUtils.isEmpty(password)) {
					accountPasswordEt.setText(password);	
					accountPasswordEt.setSelection(accountPasswordEt.getText().toString().length());
				}
			}
		}
	}
	
	private void login(){
		List<RequestParameter> params = getBaseRequestParams();
		// Login type 2 is what sets this request apart from the phone fragment's calls to the same
		// endpoint, which send 1 and 3.
		params.add(new RequestParameter("login_type", "2"));
		params.add(new RequestParameter("account_name", mAccount));
		params.add(new RequestParameter("account_password", mPassword));
		startHttpRequest(
				"POST", 
				"https://newapi.shop.example/Account/Login", 
				params,
				true, "", REQUEST_LOGIN_CODE);
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		switch (resultCode) {
		case REQUEST_LOGIN_CODE:
			try {
				UserInfoResponseMessage responseMessage = new UserInfoResponseMessage();
				responseMessage.parseResponse(resultJson, false);
				// A result code of 1 means success; any other code shows the server's message in a
				// dialog.
				if (responseMessage.getResultCode() == 1) {
					UserInfoVO userInfo = responseMessage.getResult();
					((MyApp) getActivity().getApplication()).setUserInfo(userInfo);
					// Inside UserLoginActivity the activity drives the next step; any other host
					// gets RESULT_OK and is closed.
					if(getActivity() instanceof UserLoginActivity){
						((UserLoginActivity)getActivity()).isGetShopCarInfo();
					}else {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				} else {
					DialogUtil.showTipDialog(getActivity(), responseMessage.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The reply can arrive after the fragment has left its activity; in that case the
				// error is only printed.
				if (getActivity() != null) {
					DialogUtil.showTipDialog(getActivity(), "数据解析异常，请重试");
				}
			}
			break;
		default:
			break;
		}
	}
	
}
