/*
 * First step of phone-based password recovery. "Get code" asks the server for an SMS code with
 * type "3", and on success it starts a countdown that mHandler renders on the button. The
 * alternate text view requests a voice callback after a confirmation dialog. "Next" sends the
 * typed code for verification, and on success it opens UserResetPasswordActivity for a result,
 * passing type "3", the mobile and the code, which puts that screen in its mobile-based mode. All
 * three requests return through onCallbackFromThread, which tells them apart by request code, and
 * mMobile is re-read from the input on every click.
 */
package com.tortavan.app.activity.user.fragment;

import android.content.DialogInterface;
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
import com.tortavan.app.activity.user.UserResetPasswordActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.BaseFragment;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

/**
 * 找回密码的手机验证
 */
public class UserForgotPasswordByPhoneFragment extends BaseFragment {

    /**
     * Request code used when launching UserResetPasswordActivity; because it is public, other
     * classes can use it to match the returned result.
     */
    public static final int REQUEST_ACTIVITY_FOR_RESULT = 101;

    private static final int REQUEST_AUTH_CODE = 1001;

    private static final int REQUEST_VERIFY_AUTH_CODE = 1002;

    private static final int REQUEST_VOICE_CODE = 1003;

    private EditText phoneNumberEt;
    private EditText phoneVerifyCodeEt;
    private Button phoneGetVerifyCodeBtn;
    private TextView phoneDtReceiveVerifyCodeTv;
    private Button phoneNextBtn;


    private String mMobile;
    private String mVerifyCode;

    private VerifyCodeTaskTimer mVerifyCodeTaskTimer;

    /**
     * Shows the count in full-width parentheses after the label. For example, arg1 = 45 gives the
     * label followed by "（45）". It restores the plain label and re-enables the button when the
     * timer stops.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 当Fragment被销毁的时候，不处理这些，不然会Crash
            if (phoneGetVerifyCodeBtn == null || isDetached() || getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING:
                    phoneGetVerifyCodeBtn.setClickable(false);
                    phoneGetVerifyCodeBtn.setEnabled(false);
                    phoneGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code)
                            + "（" + msg.arg1 + "）");
                    break;
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED:
                    phoneGetVerifyCodeBtn.setClickable(true);
                    phoneGetVerifyCodeBtn.setEnabled(true);
                    phoneGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code));
                    break;
            }
        }
    };

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_user_forgot_password_by_phone,
                container, false);
        return fragmentView;
    }

    @Override
    public void initView() {
        phoneNumberEt = (EditText) rootView.findViewById(R.id.phone_number_et);
        phoneVerifyCodeEt = (EditText) rootView.findViewById(R.id.phone_verify_code_et);
        phoneGetVerifyCodeBtn = (Button) rootView.findViewById(R.id.phone_get_verify_code_btn);
        phoneDtReceiveVerifyCodeTv = (TextView) rootView.findViewById(R.id.phone_dt_receive_verify_code_tv);
        phoneNextBtn = (Button) rootView.findViewById(R.id.phone_next_btn);
    }

    @Override
    public void initListener() {
        phoneDtReceiveVerifyCodeTv.setOnClickListener(this);
        phoneGetVerifyCodeBtn.setOnClickListener(this);
        phoneNextBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.phone_dt_receive_verify_code_tv:
                // Voice path: the number must pass verifyMobileNumber, then the user must confirm
                // a dialog before getVoiceCode runs, and that request uses the same mMobile.
                mMobile = phoneNumberEt.getText().toString().trim();
                if (Utils.verifyMobileNumber(mMobile)) {

                    DialogUtil.showDoubleBtnTipDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getVoiceCode();
                        }
                    }, getString(R.string.user_forgot_password_dt_receive_verify_code_tip));
                } else {
                    DialogUtil.showTipDialog(getActivity(),
                            getString(R.string.user_login_mobile_error_tip));
                }


                break;
            case R.id.phone_get_verify_code_btn: {
                mMobile = phoneNumberEt.getText().toString().trim();
                if (Utils.verifyMobileNumber(mMobile)) {
                    // The button is made unclickable before the request so that repeated taps do
                    // not send duplicates. The auth-code callback restores it on failure or on a
                    // parse error.
                    phoneGetVerifyCodeBtn.setClickable(false);
                    // 获取验证码
                    getAuthCode();

                    // The voice-callback option becomes visible once an SMS code has been
                    // requested.
                    phoneDtReceiveVerifyCodeTv.setVisibility(View.VISIBLE);
                } else {
                    DialogUtil.showTipDialog(getActivity(),
                            getString(R.string.user_login_mobile_error_tip));
                }
            }
            break;
            case R.id.phone_next_btn: {
                // The number is read again here. If the user edited it after requesting the code,
                // the new number is the one verified and passed on.
                mMobile = phoneNumberEt.getText().toString().trim();
                if (Utils.verifyMobileNumber(mMobile)) {
                    String verifyCode = phoneVerifyCodeEt.getText().toString().trim();
                    // An empty code shows the hint text as a tip and sends nothing; otherwise the
                    // code is kept in mVerifyCode for the request and the next screen.
                    if (TextUtils.isEmpty(verifyCode)) {
                        DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_verify_code_hint));
                    } else {
                        mVerifyCode = verifyCode;
                        verifyAuthCode();
                    }
                } else {
                    DialogUtil.showTipDialog(getActivity(), getString(R.string.user_login_mobile_error_tip));
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showIMM(phoneNumberEt);
    }

    @Override
    public void onDestroyView() {
        // Aborts and clears the timer before the base teardown, so a later "get code" starts from
        // a clean state.
        if (mVerifyCodeTaskTimer != null) {
            mVerifyCodeTaskTimer.abort();
            mVerifyCodeTaskTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        List<RequestParameter> params = getBaseRequestParams();
        // Type "3" is used by all three requests here and is also passed on to the reset screen.
        params.add(new RequestParameter("type", "3"));
        params.add(new RequestParameter("mobile", mMobile));
        params.add(new RequestParameter("isverify", "1"));

        startHttpRequest("GET", "http://api.example/Sms/SendAuthCodeType", params, true, "", REQUEST_AUTH_CODE);
    }

    /**
     * 语音回拨
     */
    private void getVoiceCode() {
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("type", "3"));
        params.add(new RequestParameter("mobile", mMobile));
        // Same parameters as the SMS request, plus a flag asking for the code by voice.
        params.add(new RequestParameter("isvoicesms", "true"));
        params.add(new RequestParameter("isverify", "1"));

        startHttpRequest("GET", "http://api.example/Sms/SendAuthCodeType", params, false, "", REQUEST_VOICE_CODE);
    }

    /**
     * 验证短信验证码
     */
    private void verifyAuthCode() {
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("type", "3"));
        params.add(new RequestParameter("mobile", mMobile));
        params.add(new RequestParameter("verify_code", mVerifyCode));

        startHttpRequest("GET", "http://api.example/Sms/VerifyAuthCode", params, true, "", REQUEST_VERIFY_AUTH_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            // 1.获取短信验证码
            case REQUEST_AUTH_CODE: {
                try {
                    EmptyResponseMessage authResponseMessage = new EmptyResponseMessage(getActivity());
                    authResponseMessage.parseResponse(resultJson);

                    if (authResponseMessage.getResultCode() == 1) {
                        // On success, focus moves to the code field, and the countdown replaces
                        // any earlier timer so that only one drives the button.
                        phoneVerifyCodeEt.requestFocus();

                        phoneGetVerifyCodeBtn.setClickable(false);

                        if (mVerifyCodeTaskTimer != null) {
                            mVerifyCodeTaskTimer.abort();
                            mVerifyCodeTaskTimer = null;
                        }
                        mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler, System.currentTimeMillis());
                        mVerifyCodeTaskTimer.start();

                    } else {
                        // When the server refuses, no countdown starts and the button becomes
                        // clickable again straight away.
                        phoneGetVerifyCodeBtn.setClickable(true);
                    }
                } catch (Exception e) {
                    phoneGetVerifyCodeBtn.setClickable(true);

                }
            }
            break;

            // 2.验证短信验证码
            case REQUEST_VERIFY_AUTH_CODE: {
                try {
                    EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(getActivity());
                    emptyResponseMessage.parseResponse(resultJson);

                    // Only result code 1 opens the reset screen; a refusal or a parse error leaves
                    // this screen unchanged with no message.
                    if (emptyResponseMessage.getResultCode() == 1) {
                        Bundle params = new Bundle();
                        params.putString("type", "3");
                        params.putString("mobile", mMobile);
                        params.putString("verifyCode", mVerifyCode);

                        BaseActivity.showActivityForResult(getActivity(), UserResetPasswordActivity.class, REQUEST_ACTIVITY_FOR_RESULT, params);
                    }

                } catch (Exception e) {

                }
            }
            break;

            case REQUEST_VOICE_CODE: {
                try {
                    EmptyResponseMessage voiceResponseMessage = new EmptyResponseMessage(getActivity());
                    // The voice response is parsed, but its result is not acted on, and parse
                    // errors are ignored.
                    voiceResponseMessage.parseResponse(resultJson);
                } catch (Exception e) {

                }
            }
            break;

        }
    }

    /**
     * Returns the number read from the input on the latest click, whether or not it passed
     * validation; it is null before any click.
     */
    public String getMobile() {
        return mMobile;
    }

}
