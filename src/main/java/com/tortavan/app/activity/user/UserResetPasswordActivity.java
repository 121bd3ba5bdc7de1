/*
 * Collects a new password twice, checks it, and submits it to one of two server endpoints, chosen
 * by whether a serialized UserInfoVO arrived under "data" in the launching extras. Without it, the
 * mobile, verify code and type from the extras go with the password; with it, the user id and
 * verify code do. On success it stores the user info on the MyApp instance and finishes with
 * RESULT_OK, returning the mobile and the password. While that user info is present, the back
 * navigation button is hidden and key presses are swallowed, so this screen can only be left
 * through a result.
 */
package com.tortavan.app.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.UserInfoResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;
import com.tortavan.app.vo.UserInfoVO;

import java.util.List;

/**
 * 设置密码页面
 */
public class UserResetPasswordActivity extends BaseActivity {

    /**
     * Request codes passed to startHttpRequest so that onCallbackFromThread can tell which
     * response it is handling; 1001 is the mobile-based set, 1002 is the set for a user already
     * known.
     */
    private static final int REQUEST_SET_PASSWORD_CODE = 1001;

    private static final int REQUEST_FIRST_SET_PASSWORD_CODE = 1002;

    private String mType;

    private String mMobile;

    private String mVerifyCode;

    private EditText resetPasswordEt;
    private EditText resetConfimPasswordEt;
    private Button resetPasswordSubmitBtn;

    private String mFirstPassword;

    private String mSecoundPassword;

    /**
     * Non-null selects the first-set mode: UpdatePwd is the endpoint, back is blocked, and this
     * object becomes the stored user info on success.
     */
    private UserInfoVO mFirstUserInfo;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_reset_password);
    }

    @Override
    public void init() {
        // Without extras every field stays null, and the screen behaves as the mobile-based mode
        // because mFirstUserInfo is null.
        Bundle params = getIntent().getExtras();
        if (params != null) {
            mType = params.getString("type");
            mMobile = params.getString("mobile");
            mVerifyCode = params.getString("verifyCode");
            mFirstUserInfo = (UserInfoVO) params.getSerializable("data");
        }
    }

    @Override
    public void initView() {
        resetPasswordEt = (EditText) findViewById(R.id.reset_password_et);
        resetConfimPasswordEt = (EditText) findViewById(R.id.reset_confim_password_et);
        resetPasswordSubmitBtn = (Button) findViewById(R.id.reset_password_submit_btn);
    }

    @Override
    public void initListener() {
        resetPasswordSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.user_reset_password_title);

        if (mFirstUserInfo != null) {
            // Hides the back button in first-set mode, pairing with onKeyDown below so the user
            // cannot leave without a result.
            findViewById(R.id.navigation_left_btn).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showIMM(resetPasswordEt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In first-set mode every key, including back, is reported as handled and dropped; only
        // the normal mode passes keys on to the base class.
        if (mFirstUserInfo == null) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.reset_password_submit_btn: {
                // Both inputs are trimmed before any check, so "  abc1 " and "abc1" count as
                // equal.
                mFirstPassword = resetPasswordEt.getText().toString().trim();
                mSecoundPassword = resetConfimPasswordEt.getText().toString().trim();

                // Checks run in a fixed order: empty first field, empty second field, mismatch,
                // then format. Each failure shows one tip and breaks out of the switch before any
                // request. For example, "abc123" and "abc124" get the mismatch tip. Only the first
                // password is checked for format, which suffices because the two are equal by
                // then.
                if (TextUtils.isEmpty(mFirstPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_format_tip));
                    break;
                }

                if (TextUtils.isEmpty(mSecoundPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_format_tip));
                    break;
                }

                if (!mFirstPassword.equals(mSecoundPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_tip));
                    break;
                }

                if (!Utils.verifyNewPasswordFormat(mFirstPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_format_tip));
                    break;
                }

                // The mode set from the extras picks the endpoint; both results come back through
                // onCallbackFromThread under their own request code.
                if (mFirstUserInfo == null) {
                    setPassword();
                } else {
                    setFirstUserPassword();
                }
            }
            break;
        }
    }

    private void setPassword() {
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("password", mFirstPassword));
        params.add(new RequestParameter("mobile", mMobile));
        params.add(new RequestParameter("verify_code", mVerifyCode));
        params.add(new RequestParameter("type", mType));

        // The password is sent with the mobile and verify code from the extras, together with
        // whatever getBaseRequestParams supplies.
        startHttpRequest("POST", "https://api.example/Account/SetPassword", params, true, "", REQUEST_SET_PASSWORD_CODE);
    }

    private void setFirstUserPassword() {
        List<RequestParameter> params = getBaseRequestParams();
        // The user id is sent as text through String.valueOf.
        params.add(new RequestParameter("user_id", String.valueOf(mFirstUserInfo.getUser_id())));
        params.add(new RequestParameter("password", mFirstPassword));
        params.add(new RequestParameter("verify_code", mVerifyCode));

        startHttpRequest("POST", "https://api.example/Account/UpdatePwd", params, true, "", REQUEST_FIRST_SET_PASSWORD_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case REQUEST_SET_PASSWORD_CODE: {
                try {
                    UserInfoResponseMessage userInfoResponseMessage = new UserInfoResponseMessage(context);
                    userInfoResponseMessage.parseResponse(resultJson);

                    // Only result code 1 counts as success; any other code in this branch leaves
                    // the screen open with no message.
                    if (userInfoResponseMessage.getResultCode() == 1) {
                        UserInfoVO userInfo = userInfoResponseMessage.getResult();
                        // 设置用户基本信息
                        ((MyApp) getApplication()).setUserInfo(userInfo);

                        // 用户成功登录
                        Intent intent = new Intent();
                        // The caller gets back the mobile and the plain password entered here.
                        intent.putExtra("mobile", mMobile);
                        intent.putExtra("password", mFirstPassword);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                } catch (Exception e) {
                    // A parse failure only shows a retry tip; the screen stays and the user can
                    // submit again.
                    DialogUtil.showTipDialog(context, "数据解析异常，请重试");
                }
            }
            break;

            case REQUEST_FIRST_SET_PASSWORD_CODE: {
                try {
                    EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(context);
                    emptyResponseMessage.parseResponse(resultJson);

                    if (emptyResponseMessage.getResultCode() == 1) {
                        if (mFirstUserInfo != null) {
                            // 设置用户基本信息
                            ((MyApp) getApplication()).setUserInfo(mFirstUserInfo);
                        }

                        // 用户成功登录
                        Intent intent = new Intent();
                        intent.putExtra("mobile", mMobile);
                        intent.putExtra("password", mFirstPassword);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // On a server-side failure the server's message is shown, and the dialog's
                        // listener ends the screen with RESULT_CANCELED. This gives first-set mode
                        // a way out, since back is blocked there.
                        DialogUtil.showTipDialog(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        }, emptyResponseMessage.getMessage());
                    }
                } catch (Exception e) {
                    DialogUtil.showTipDialog(context, "数据解析异常，请重试");
                }
            }
            break;
        }
    }
}
