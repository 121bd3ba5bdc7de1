/*
 * Lets the signed-in user change their bound mobile number in two steps. First it requests a
 * verification code for the typed number, sent by SMS or, after a confirm dialog, by voice. Then
 * it submits the number together with the code that was received. Every click re-reads and
 * validates the number field into mMobile, so each request uses the number currently typed. Server
 * replies come back through onCallbackFromThread and are told apart by request code. A successful
 * SMS-code reply starts a VerifyCodeTaskTimer whose messages reach mHandler and lock the get-code
 * button behind a countdown; a successful change updates mUserInfo, stores it on the application
 * object and closes the screen.
 */
package com.tortavan.app.activity.setting;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

public class SettingUserInfoPhoneEditActivity extends BaseActivity {

    private EditText phoneNumberEt;
    private EditText phoneVerifyCodeEt;
    private Button phoneGetVerifyCodeBtn;
    private TextView phoneDtReceiveVerifyCodeTv;
    private Button phoneSubmitBtn;

    /**
     * Last number that passed validation in a click handler; all three requests send it, and the
     * change-success path writes it into the user info.
     */
    private String mMobile;
    /**
     * Copied from the input only after the empty check passes, then read by changeMobile.
     */
    private String mVerifyCode;
    /**
     * At most one countdown runs at a time: a new successful code reply aborts any earlier timer,
     * and onDestroy aborts it so no ticks arrive after the screen is gone.
     */
    private VerifyCodeTaskTimer mVerifyCodeTaskTimer;
    /**
     * Request codes route each server reply to its own case in onCallbackFromThread, so they must
     * stay distinct from one another.
     */
    private static final int REQUEST_AUTH_CODE = 1001;
    private static final int REQUEST_CHANGE_MOBILE_CODE = 1002;
    private static final int REQUEST_VOICE_CODE = 1003;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_userinfo_phone_edit);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        phoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        phoneVerifyCodeEt = (EditText) findViewById(R.id.phone_verify_code_et);
        phoneGetVerifyCodeBtn = (Button) findViewById(R.id.phone_get_verify_code_btn);
        phoneDtReceiveVerifyCodeTv = (TextView) findViewById(R.id.phone_dt_receive_verify_code_tv);
        phoneSubmitBtn = (Button) findViewById(R.id.phone_submit_btn);
    }

    @Override
    public void initListener() {
        phoneGetVerifyCodeBtn.setOnClickListener(this);
        phoneSubmitBtn.setOnClickListener(this);
        phoneDtReceiveVerifyCodeTv.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_userinfo_phone_edit_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        showIMM(phoneNumberEt);
    }

    @Override
    protected void onDestroy() {
        if (mVerifyCodeTaskTimer != null) {
            mVerifyCodeTaskTimer.abort();
            mVerifyCodeTaskTimer = null;
        }
        super.onDestroy();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops timer messages that arrive after the views are gone or while the activity is
            // finishing, so the button is not touched on a dying screen.
            if (phoneGetVerifyCodeBtn == null || context == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // countdown tick, arg1 holds the remaining seconds
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING:
                    // Both clickable and enabled are cleared so the button neither fires nor looks
                    // active during the countdown; for example, arg1 = 42 shows the get-code label
                    // followed by (42).
                    phoneGetVerifyCodeBtn.setClickable(false);
                    phoneGetVerifyCodeBtn.setEnabled(false);
                    phoneGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code) + "（" + msg.arg1 + "）");
                    break;
                // countdown finished
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED:
                    // Restores the plain label and re-enables the button so the user can request a
                    // new code.
                    phoneGetVerifyCodeBtn.setClickable(true);
                    phoneGetVerifyCodeBtn.setEnabled(true);
                    phoneGetVerifyCodeBtn.setText(getString(R.string.user_forgot_password_get_verify_code));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_get_verify_code_btn:
                mMobile = phoneNumberEt.getText().toString().trim();
                if (!Utils.verifyMobileNumber(mMobile)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
                    return;
                }
                // Locked before the request goes out so repeated taps cannot send several code
                // requests; a failed reply or a parse exception unlocks it, and on success it
                // stays locked until the timer stops.
                phoneGetVerifyCodeBtn.setClickable(false);
                getAuthCode();
                // The voice-code option appears only once an SMS code has been requested.
                phoneDtReceiveVerifyCodeTv.setVisibility(View.VISIBLE);
                break;
            case R.id.phone_submit_btn:
                mMobile = phoneNumberEt.getText().toString().trim();
                if (!Utils.verifyMobileNumber(mMobile)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
                    return;
                }
                String verifyCode = phoneVerifyCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_login_verify_code_hint));
                    return;
                }
                // Stored only after the non-empty check, so changeMobile never sends an empty code
                // from this path.
                mVerifyCode = verifyCode;
                changeMobile();
                break;
            case R.id.phone_dt_receive_verify_code_tv:
                mMobile = phoneNumberEt.getText().toString().trim();
                if (!Utils.verifyMobileNumber(mMobile)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_login_mobile_error_tip));
                    return;
                }
                // getVoiceCode runs only from the dialog's listener and reuses the mMobile
                // validated just above.
                DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getVoiceCode();
                    }
                }, getString(R.string.user_forgot_password_dt_receive_verify_code_tip));
                break;
        }
    }

    private void getAuthCode() {
        List<RequestParameter> requestParameters = getBaseRequestParams();
        // Type "4" matches the type sent by getVoiceCode and changeMobile.
        requestParameters.add(new RequestParameter("type", "4"));
        requestParameters.add(new RequestParameter("mobile", mMobile));
        startHttpRequest(
                "GET",
                "http://api.shop.example/Sms/SendAuthCodeType",
                requestParameters,
                true,
                "",
                REQUEST_AUTH_CODE
        );
    }

    /**
     * Same request as getAuthCode plus isvoicesms=true; its separate request code keeps its reply
     * from starting the countdown or unlocking the button.
     */
    private void getVoiceCode() {
        List<RequestParameter> requestParameters = getBaseRequestParams();
        requestParameters.add(new RequestParameter("type", "4"));
        requestParameters.add(new RequestParameter("mobile", mMobile));
        requestParameters.add(new RequestParameter("isvoicesms", "true"));
        startHttpRequest(
                "GET",
                "http://api.shop.example/Sms/SendAuthCodeType",
                requestParameters,
                false,
                "",
                REQUEST_VOICE_CODE
        );
    }

    private void changeMobile() {
        // Without user info there is no user_id to send and nothing to update on success, so no
        // request is made.
        if (mUserInfo == null) {
            return;
        }
        List<RequestParameter> requestParameters = getBaseRequestParams();
        requestParameters.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        requestParameters.add(new RequestParameter("verify_code", mVerifyCode));
        requestParameters.add(new RequestParameter("mobile", mMobile));
        requestParameters.add(new RequestParameter("type", "4"));
        startHttpRequest(
                "GET",
                "http://api.shop.example/Account/UpdateUserPhone",
                requestParameters,
                true,
                "",
                REQUEST_CHANGE_MOBILE_CODE
        );
    }

    @Override
    public void onCallbackFromThread(String result, final int requestCode) {
        super.onCallbackFromThread(result, requestCode);
        EmptyResponseMessage message;
        try {
            switch (requestCode) {
                case REQUEST_AUTH_CODE:
                    // Only result code 1 counts as success: focus moves to the code field and a
                    // fresh timer starts from the current time; any other code unlocks the button
                    // and shows the server's message.
                    message = new EmptyResponseMessage(context);
                    message.parseResponse(result, false);
                    if (message.getResultCode() == 1) {
                        phoneVerifyCodeEt.requestFocus();
                        phoneGetVerifyCodeBtn.setClickable(false);
                        if (mVerifyCodeTaskTimer != null) {
                            mVerifyCodeTaskTimer.abort();
                            mVerifyCodeTaskTimer = null;
                        }
                        mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler, System.currentTimeMillis());
                        mVerifyCodeTaskTimer.start();
                    } else {
                        phoneGetVerifyCodeBtn.setClickable(true);
                        DialogUtil.showTipDialog(context, message.getMessage());
                    }
                    break;
                case REQUEST_CHANGE_MOBILE_CODE:
                    message = new EmptyResponseMessage();
                    message.parseResponse(result, false);
                    // The local user info is updated and pushed to the application object before
                    // finish, so screens opened later read the new number.
                    if (message.getResultCode() == 1) {
                        mUserInfo.setMobile(mMobile);
                        ((MyApp) getApplication()).setUserInfo(mUserInfo);
                        showToast(message.getMessage());
                        finish();
                    } else {
                        DialogUtil.showTipDialog(context, message.getMessage());
                    }
                    break;
                case REQUEST_VOICE_CODE:
                    message = new EmptyResponseMessage(context);
                    message.parseResponse(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the SMS request had locked the get-code button, so only its failure unlocks it;
            // every request code still gets the parse-error tip.
            if (requestCode == REQUEST_AUTH_CODE) {
                phoneGetVerifyCodeBtn.setClickable(true);
            }
            DialogUtil.showTipDialog(context, "数据解析异常，请重试");
    	}
    }
}
