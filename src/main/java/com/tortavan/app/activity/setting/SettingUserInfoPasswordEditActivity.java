/*
 * Changes the logged-in user's password. The submit button reads the old, new and confirm fields,
 * checks them in a fixed order and stops at the first failure with a tip dialog. Only when every
 * check passes does changePassword post the three values together with the user id. A reply with
 * result code 1 shows the server's message as a toast and closes the screen; any other code or a
 * parse failure leaves the form as it is.
 */
package com.tortavan.app.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

/**
 * 设置->个人信息->修改密码
 *
 */
public class SettingUserInfoPasswordEditActivity extends BaseActivity {
    private static final int REQUEST_CHANGE_PASSWORD_CODE = 1001;
    private EditText passwordOldEt;
    private EditText passwordNewEt;
    private EditText passwordCfmEt;
    private Button passwordSubmitBtn;
    /**
     * Trimmed field values captured at submit time and reused by changePassword when it builds the
     * request.
     */
    private String mOldPassword;
    private String mNewPassword;
    private String mConfirmPassword;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_userinfo_password_edit);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        passwordOldEt = (EditText) findViewById(R.id.password_old_et);
        passwordNewEt = (EditText) findViewById(R.id.password_new_et);
        passwordCfmEt = (EditText) findViewById(R.id.password_cfm_et);
        passwordSubmitBtn = (Button) findViewById(R.id.password_submit_btn);
    }

    @Override
    public void initListener() {
        passwordSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_userinfo_edit_password_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings up the keyboard on the old-password field each time the screen is resumed.
        showIMM(passwordOldEt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.password_submit_btn:
                // 获取输入的相关数据
                mOldPassword = passwordOldEt.getText().toString().trim();
                mNewPassword = passwordNewEt.getText().toString().trim();
                mConfirmPassword = passwordCfmEt.getText().toString().trim();

                // 验证相关数据是否正确
                if (!Utils.verifyLoginPasswordFormat(mOldPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.setting_userinfo_input_old_password_tip));
                    return;
                }

                if (TextUtils.isEmpty(mNewPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.setting_userinfo_input_new_password_empty_tip));
                    return;
                }

                if (TextUtils.isEmpty(mConfirmPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.setting_userinfo_input_cfm_password_empty_tip));
                    return;
                }

                // The match is checked before the format, so a mismatched pair reports the
                // mismatch even when the new password is also badly formatted.
                if (!mNewPassword.equals(mConfirmPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_tip));
                    return;
                }

                // Only the new value is format-checked; after the equality check the confirm value
                // is identical to it.
                if (!Utils.verifyNewPasswordFormat(mNewPassword)) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_reset_password_error_format_tip));
                    return;
                }

                changePassword();
                
                break;
        }
    }

    // 修改密码
    private void changePassword() {
        // With no user logged in nothing is sent, and the button gives no feedback.
        if (mUserInfo != null) {
            List<RequestParameter> params = getBaseRequestParams();
            params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
            params.add(new RequestParameter("old_password", mOldPassword));
            params.add(new RequestParameter("new_password", mNewPassword));
            params.add(new RequestParameter("cfm_password", mConfirmPassword));

            String url = "https://newapi.shop.example/Account/ChangePassword";
            // Sent as a POST over HTTPS, unlike the GET requests on the other settings screens.
            startHttpRequest("POST", url, params, true, "", REQUEST_CHANGE_PASSWORD_CODE);
        }
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        if (resultCode == REQUEST_CHANGE_PASSWORD_CODE) {
            try {
                EmptyResponseMessage responseMessage = new EmptyResponseMessage(context);
                responseMessage.parseResponse(resultJson);
                // The success text comes from the server's reply; other result codes and
                // exceptions are ignored without any message.
                if (responseMessage.getResultCode() == 1) {
                    showToast(responseMessage.getMessage());
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
