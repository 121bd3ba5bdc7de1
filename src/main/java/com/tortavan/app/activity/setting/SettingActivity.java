/*
 * Builds the user tab: an account line or a login button at the top, a list of entries that each
 * open another page, a customer-service call row, and a right navigation button leading to further
 * settings. The signed-in user is read from the application on every resume, and updateUserInfo
 * swaps the account line and login button to match. The address, invoice, favourite and feedback
 * entries open the login page instead while no user is signed in. The resource, service and
 * account/login entries do not check.
 */
package com.tortavan.app.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.DeviceUtil;

/**
 * Title  : SettingActivity
 * Desc   : 设置
 */
public class SettingActivity extends BaseActivity{
    //请求码
    private static final int REQUEST_LOGIN_CODE = 101;//登陆
    //登陆用户
    private TextView settingUserInfoByAccountTv;//用户信息
    private Button settingUserInfoByLoginBtn;//显示登陆按钮
    //列表用户信息
    private TextView settingAddressMgrTv;//配送地址
    private TextView settingInvoiceMgrTv;//发票信息
    private TextView settingFavoriteMgrTv;//收藏
    private TextView settingFeedbackTv;//意见反馈
    private TextView settingAttractTv;//引得发财资源
    private LinearLayout settingServiceLl;//客服

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        //登陆用户
        settingUserInfoByAccountTv = (TextView) findViewById(R.id.setting_userinfo_by_account_tv);
        settingUserInfoByLoginBtn = (Button) findViewById(R.id.setting_userinfo_by_login_btn);
        //列表用户信息
        settingAddressMgrTv = (TextView) findViewById(R.id.setting_address_mgr_tv);
        settingInvoiceMgrTv = (TextView) findViewById(R.id.setting_invoice_mgr_tv);
        settingFavoriteMgrTv = (TextView) findViewById(R.id.setting_Favorite_mgr_tv);
        settingFeedbackTv = (TextView) findViewById(R.id.setting_Feedback_tv);
        //引得资源
        settingAttractTv = (TextView) findViewById(R.id.setting_attract_tv);
        settingServiceLl = (LinearLayout) findViewById(R.id.setting_service_ll);
    }

    @Override
    public void initListener() {
        //登陆用户
        settingUserInfoByAccountTv.setOnClickListener(this);
        settingUserInfoByLoginBtn.setOnClickListener(this);
        //列表用户信息
        settingAddressMgrTv.setOnClickListener(this);
        settingInvoiceMgrTv.setOnClickListener(this);
        settingFavoriteMgrTv.setOnClickListener(this);
        settingFeedbackTv.setOnClickListener(this);
        //引得资源
        settingAttractTv.setOnClickListener(this);
        settingServiceLl.setOnClickListener(this);

    }

    @Override
    public void initValue() {
        // The tab has no back button; the right button with the settings icon is handled by the
        // navigation_right_btn case in onClick.
        setNavigationLeftButton(View.GONE, 0, 0);
        setNavigationRightButton(View.VISIBLE, R.drawable.icon_setting, 0);
        setNavigationTitle(R.string.tab_user);


        // mUserInfo is read again in onResume, which also calls updateUserInfo.
        if(mUserInfo==null) {
            settingUserInfoByAccountTv.setVisibility(View.INVISIBLE);
        } else {
            settingUserInfoByAccountTv.setVisibility(View.VISIBLE);
            updateUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before this page's own cases.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_userinfo_by_account_tv :
                showActivity(context, SettingUserInfoActivity.class);
                break;
            case R.id.setting_userinfo_by_login_btn:
                showActivity(context, UserLoginActivity.class);
                break;
            case R.id.setting_address_mgr_tv:
                // Signed-out users are sent to login instead. The address page is told it was
                // opened from here through the "from" extra, which it passes to its adapter and
                // compares with its order-page caller.
                if (mUserInfo == null) {
                    showActivity(context, UserLoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "SettingActivity");
                    showActivity(context, SettingAddressActivity.class , bundle);
                }
                break;
            case R.id.setting_invoice_mgr_tv:
                if (mUserInfo == null) {
                    showActivity(context, UserLoginActivity.class);
                } else {
                    showActivity(context, SettingInvoiceActivity.class);
                }

                break;
            case R.id.setting_Favorite_mgr_tv:
                // 跳转收藏（或登陆）
                if (mUserInfo == null) {
                    showActivity(context, UserLoginActivity.class);
                } else {
                    showActivity(context, SettingFavoriteActivity.class);
                }
                break;
            case R.id.setting_Feedback_tv:
                // 跳转意见反馈（或登陆）
                if (mUserInfo == null) {
                    showActivity(context, UserLoginActivity.class);
                } else {
                    // 跳转意见反馈
                    showActivity(context, SettingFeedbackActivity.class);
                }
                break;
            case R.id.setting_attract_tv:
                //引得发财资源
                showActivity(context, SettingResurceActivity.class);
                break;
            case R.id.setting_service_ll:
                // 打开客服电话号码
                DeviceUtil.openCallPhone(this, "tel:" +getString(R.string.setting_service_phone));
                break;
            case R.id.navigation_right_btn://跳转二级界面
                showActivity(context, SettingSecondActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the user here makes the page reflect a login or logout done elsewhere, such
        // as on the login page opened from the buttons above.
        mUserInfo = ((MyApp) getApplication()).getUserInfo();
        updateUserInfo();
    }

    // 更新用户界面设置信息
    private void updateUserInfo() {
        // The account line shows the user name, or the mobile number when the name is empty,
        // through the same setting_userinfo_username format.
        if (mUserInfo != null) {
            settingUserInfoByAccountTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mUserInfo.getUser_name())) {
                settingUserInfoByAccountTv.setText(getString(R.string.setting_userinfo_username, mUserInfo.getUser_name()));
            } else {
                settingUserInfoByAccountTv.setText(getString(R.string.setting_userinfo_username, mUserInfo.getMobile()));
            }

            settingUserInfoByLoginBtn.setVisibility(View.GONE);
        } else {
            // When signed out, the account line is made INVISIBLE, keeping its space, and the
            // login button becomes VISIBLE; when signed in, the button is removed with GONE.
            settingUserInfoByAccountTv.setVisibility(View.INVISIBLE);
            settingUserInfoByLoginBtn.setVisibility(View.VISIBLE);
        }
    }

}
