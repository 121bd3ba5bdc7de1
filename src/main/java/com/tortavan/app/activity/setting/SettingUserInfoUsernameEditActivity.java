/*
 * Lets the signed-in user edit their nickname. The field is prefilled with the current name, and a
 * submit click trims the text and checks it with Utils.verifyUserNameFormat. A valid name is sent
 * along with the user id. A reply with result code 1 updates the in-memory user info, stores it on
 * the application object and closes the screen, while a parse exception shows a retry toast
 * instead.
 */
package com.tortavan.app.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

public class SettingUserInfoUsernameEditActivity extends BaseActivity {

    private EditText usernameEt;
    private Button usernameSubmitBtn;

    private String mUserNick;
    /**
     * Routes the nickname reply to its case in onCallbackFromThread.
     */
    private static final int REQUEST_CHANGE_NICK_CODE = 10001;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_userinfo_username_edit);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        usernameEt = (EditText) findViewById(R.id.username_et);
        usernameSubmitBtn = (Button) findViewById(R.id.username_submit_btn);
    }

    @Override
    public void initListener() {
        usernameSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_userinfo_edit_username_title);
        if (mUserInfo != null) {
            usernameEt.setText(mUserInfo.getUser_name());
            // Puts the cursor after the prefilled name so typing continues from its end.
            usernameEt.setSelection(usernameEt.getText().toString().length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showIMM(usernameEt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.username_submit_btn:
                // Kept in a field because the reply handler writes this same trimmed value into
                // the user info.
                mUserNick = usernameEt.getText().toString().trim();
                if (!Utils.verifyUserNameFormat(mUserNick)) {
                    DialogUtil.showTipDialog(context, getString(R.string.setting_userinfo_edit_username_tip));
                    return;
                }
                changeNick();
                break;
        }
    }

    private void changeNick() {
        // Without user info there is no id to send and nothing to update, so no request is made.
        if (mUserInfo == null) {
            return;
        }
        List<RequestParameter> requestParameters = getBaseRequestParams();
        requestParameters.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        requestParameters.add(new RequestParameter("nick_name", mUserNick));
        startHttpRequest(
                "GET",
                "http://api.shop.example/Account/UpdateUserNickName",
                requestParameters,
                true,
                "",
                REQUEST_CHANGE_NICK_CODE
        );
    }

    @Override
    public void onCallbackFromThread(String result, final int requestCode) {
        super.onCallbackFromThread(result, requestCode);
        EmptyResponseMessage message;
        try {
            switch (requestCode) {
                case REQUEST_CHANGE_NICK_CODE:
                    message = new EmptyResponseMessage(context);
                    message.parseResponse(result);
                    // Only result code 1 changes anything; any other code leaves the screen open
                    // and the stored name untouched.
                    if (message.getResultCode() == 1) {
                        mUserInfo.setUser_name(mUserNick);
                        ((MyApp)getApplication()).setUserInfo(mUserInfo);
                        showToast(message.getMessage());
                        finish();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据解析异常，请重试");
        }
    }
}
