/*
 * Shows the logged-in user's name, phone and email, and links to screens that edit the name, phone
 * and password. initValue fills the fields from mUserInfo: it hides the phone text when the number
 * is empty, removes the whole email row when there is no email, and hides the password link for
 * third-party logins. onResume refreshes the name and phone, so edits made on the child screens
 * show up on return. The email row has no click listener, so the email can only be viewed here.
 */
package com.tortavan.app.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;

/**
 * 设置->个人信息
 *
 */
public class SettingUserInfoActivity extends BaseActivity {

    private LinearLayout userinfoNameLayout; // 用户名布局
    private LinearLayout userinfoPhoneLayout; // 手机号布局
    private LinearLayout userinfoEmailLayout; // 邮箱布局
    private TextView userinfoEditPasswordTv; // 修改用户密码按钮
    private TextView userinfoNameTv; // 用户名
    private TextView userinfoPhoneTv; // 手机号
    private TextView userinfoEmailTv; // 邮箱

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_userinfo);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        userinfoNameLayout = (LinearLayout) findViewById(R.id.userinfo_name_layout);
        userinfoPhoneLayout = (LinearLayout) findViewById(R.id.userinfo_phone_layout);
        userinfoEmailLayout = (LinearLayout) findViewById(R.id.userinfo_email_layout);
        userinfoEditPasswordTv = (TextView) findViewById(R.id.userinfo_edit_password_tv);
        userinfoNameTv = (TextView) findViewById(R.id.userinfo_name_tv);
        userinfoPhoneTv = (TextView) findViewById(R.id.userinfo_phone_tv);
        userinfoEmailTv = (TextView) findViewById(R.id.userinfo_email_tv);
    }

    @Override
    public void initListener() {
        userinfoNameLayout.setOnClickListener(this);
        userinfoPhoneLayout.setOnClickListener(this);
        userinfoEditPasswordTv.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_userinfo_title);
        // initValue reads mUserInfo directly, so this screen expects a logged-in user.
        userinfoNameTv.setText(mUserInfo.getUser_name());
        if (!TextUtils.isEmpty(mUserInfo.getMobile())) {
            userinfoPhoneTv.setVisibility(View.VISIBLE);
            userinfoPhoneTv.setText(mUserInfo.getMobile());
        } else {
            // INVISIBLE hides an empty number but keeps the phone row's height, unlike the email
            // row, which is removed with GONE.
            userinfoPhoneTv.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(mUserInfo.getEmail())) {
            userinfoEmailLayout.setVisibility(View.VISIBLE);
            userinfoEmailTv.setText(mUserInfo.getEmail());
        } else {
            userinfoEmailLayout.setVisibility(View.GONE);
        }

        // Accounts flagged as third-party logins do not get the change-password link.
        if (mUserInfo == null || mUserInfo.isIsthirdlogin()) {
            userinfoEditPasswordTv.setVisibility(View.INVISIBLE);
        } else {
            userinfoEditPasswordTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when initView has not yet set the views; only the name and phone are
        // refreshed, not the email.
        if (userinfoNameTv != null) {
            userinfoNameTv.setText(mUserInfo.getUser_name());
            userinfoPhoneTv.setText(mUserInfo.getMobile());
            userinfoPhoneTv.setVisibility(TextUtils.isEmpty(mUserInfo.getMobile()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.userinfo_name_layout:
                showActivity(context, SettingUserInfoUsernameEditActivity.class);
                break;
            case R.id.userinfo_phone_layout:
                showActivity(context, SettingUserInfoPhoneEditActivity.class);
                break;
            case R.id.userinfo_edit_password_tv:
                showActivity(context, SettingUserInfoPasswordEditActivity.class);
                break;
        }
    }

}
