/*
 * Second-level settings screen offering a version check, cache clearing, a rating page and logout.
 * initValue shows the installed version name, hides logout when no user is logged in and starts a
 * background task that measures the image disk cache. The version check and logout are network
 * requests whose replies come back through onCallbackFromThread, keyed by request code. A newer
 * server version opens an update dialog unless the update service is already running, and also
 * records in preferences whether the city list changed. A successful logout clears the user and
 * third-party authorization state and closes the screen.
 */
package com.tortavan.app.activity.setting;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.db.CacheDB;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.VersionUpdateResponseMessage;
import com.tortavan.app.service.AppUpdateService;
import com.tortavan.app.sina.SinaUtil;
import com.tortavan.app.tencent.TencentUtil;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.FileSizeUtil;
import com.tortavan.app.vo.VersionUpdateVO;
import com.tortavan.app.widget.dialog.TortavanUpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 设置-->二级界面
 * 
 * 
 */
public class SettingSecondActivity extends BaseActivity {

    /**
     * Request codes that separate the version-check reply from the logout reply in
     * onCallbackFromThread.
     */
    private static final int REQUEST_CHECK_UPDATE_CODE = 1001;
    private static final int REQUEST_LOGOUT_CODE = 1002;
    private LinearLayout settingVersionLayout; // 版本更新
    private TextView settingCurrentVersionTv; // 当前版本号
    private LinearLayout settingCacheLayout; // 清理缓存
    private TextView settingCacheSizeTv; // 当前缓存大小
    private TextView settingApprTv; // 去好评
    private TextView settingLogoutTv; // 退出登录

    /**
     * Created in the constructor, before any lifecycle method runs, so it is ready when the cache
     * row is tapped.
     */
    private CacheDB cacheDB;

    public SettingSecondActivity() {
        cacheDB = new CacheDB();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_second);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        settingVersionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
        settingCurrentVersionTv = (TextView) findViewById(R.id.setting_current_version_tv);
        settingCacheLayout = (LinearLayout) findViewById(R.id.setting_cache_layout);
        settingCacheSizeTv = (TextView) findViewById(R.id.setting_cache_size_tv);
        settingApprTv = (TextView) findViewById(R.id.setting_appr_tv);
        settingLogoutTv = (TextView) findViewById(R.id.setting_logout_tv);
    }

    @Override
    public void initListener() {
        settingVersionLayout.setOnClickListener(this);
        settingCacheLayout.setOnClickListener(this);
        settingApprTv.setOnClickListener(this);
        settingLogoutTv.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_second_title);
        // 显示版本号
        settingCurrentVersionTv.setText(getString(
                R.string.setting_current_version, DeviceUtil.getVersionName(context)));
        // 判断用户是否登录
        if (mUserInfo == null) {
            settingLogoutTv.setVisibility(View.GONE);
        } else {
            settingLogoutTv.setVisibility(View.VISIBLE);
        }
        // 显示缓存大小
        settingCacheSizeTv.setText(getString(R.string.setting_cache_size, 0));
        // doInBackground ignores the argument; the measuring runs off the main thread and its
        // result is set in onPostExecute.
        new CalcCacheSizeTask().execute("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_version_layout: // 版本更新
                checkVersionUpdate();
                break;
            // Clears the database cache, both weibo authorizations and the image loader's disk
            // cache, then shows 0 directly instead of measuring again.
            case R.id.setting_cache_layout: // 清理缓存
                // 清理数据库缓存
                cacheDB.clearCache(context);
                // 清理新浪微博授权信息
                SinaUtil.clear(context);
                // 清理腾讯微博授权信息
                TencentUtil.clear();
                // 清理ImageLoader文件缓存
                ImageLoader.getInstance().clearDiskCache();

                // 展示处理
                settingCacheSizeTv.setText(getString(R.string.setting_cache_size, 0));
                break;
            case R.id.setting_appr_tv: // 好评
                showActivity(context, SettingCommentTortavanActivity.class);
                break;
            case R.id.setting_logout_tv: // 退出登录
                logout();
                break;
        }
    }

    // 判断服务是否在运行
    private boolean isServiceRunning(String serviceName) {
        // Checks up to 30 running services and compares each one's class name with serviceName; an
        // empty list or no match returns false.
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    // 退出登录
    private void logout() {
        List<RequestParameter> params = getBaseRequestParams();
        // Logout sends only the base parameters, as a GET under REQUEST_LOGOUT_CODE.
        String url = "http://newapi.shop.example/Account/Logoff";
        startHttpRequest("GET", url, params, true, "", REQUEST_LOGOUT_CODE);
    }

    // 检查版本更新
    private void checkVersionUpdate() {
        List<RequestParameter> params = getBaseRequestParams();
        // Tells the server which platform to report versions for.
        params.add(new RequestParameter("system_name", "android"));

        String url = "http://newapi.shop.example/Upgrade/GetNewVersions";
        startHttpRequest("GET", url, params, true, "", REQUEST_CHECK_UPDATE_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // One try block covers both reply types, so any exception while parsing or handling shows
        // the generic failure toast.
        try {
            if (resultCode == REQUEST_CHECK_UPDATE_CODE) { // 版本更新
                VersionUpdateResponseMessage responseMessage = new VersionUpdateResponseMessage();
                responseMessage.parseResponse(resultJson, false);
                // A result code other than 1 is treated like "already current": the version label
                // switches to the second format and a tip dialog shows the current version name.
                if (responseMessage.getResultCode() == 1) {
                    // 判断服务是否在运行，若是则提示正在更新
                    boolean isRunning = isServiceRunning(AppUpdateService.class.getName());
                    if (isRunning) {
                        showToast("正在更新");
                    } else {
                        VersionUpdateVO versionUpdateInfo = responseMessage.getResult();
                        // 提示更新
                        if (versionUpdateInfo.getLast_version_code() > DeviceUtil
                                .getVersionCode(context)) {
                            handlerVersionUpdate(versionUpdateInfo);
                            // 比较更新城市时间
                            String lastTime = versionUpdateInfo.getLast_city_time(); // 服务端城市列表更新时间
                            long lastCityTime = 0;
                            // An empty value or the literal text "null" leaves lastCityTime at 0,
                            // and a value that does not parse as yyyy-MM-dd also leaves it at 0
                            // because the exception is swallowed.
                            if (!TextUtils.isEmpty(lastTime) && !"null".equals(lastTime)) {
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date newCityDate = sdf.parse(lastTime);
                                    lastCityTime = newCityDate.getTime();
                                } catch (Exception e) {
                                }
                            } else {
                                lastCityTime = 0;
                            }

                            long lastRecordCityTime = preferencesUtils.getLong(
                                    "last_city_update_time", 0); // 本地保存的城市列表更新时间
                            // Only a later server time marks the list as changed: a stored 0 and a
                            // parsed server time above 0 set the flag and store the new time,
                            // while equal times change nothing.
                            if (lastRecordCityTime < lastCityTime) {
                                // 城市列表有更新
                                preferencesUtils.putBoolean("is_city_list_change", true);
                                preferencesUtils.putLong("last_city_update_time", lastCityTime);
                            }

                        } else {
                            settingCurrentVersionTv.setText(getString(
                                    R.string.setting_current_version2,
                                    DeviceUtil.getVersionName(context)));
                            DialogUtil
                                    .showTipDialog(context, getString(
                                            R.string.setting_check_version_update_tip,
                                            DeviceUtil.getVersionName(context)));
                        }
                    }
                } else {
                    settingCurrentVersionTv.setText(getString(R.string.setting_current_version2,
                            DeviceUtil.getVersionName(context)));
                    DialogUtil.showTipDialog(
                            context,
                            getString(R.string.setting_check_version_update_tip,
                                    DeviceUtil.getVersionName(context)));
                }
            } else if(resultCode == REQUEST_LOGOUT_CODE) { // 退出登录
                EmptyResponseMessage responseMessage = new EmptyResponseMessage();
                responseMessage.parseResponse(resultJson, false);
                // Result 1 clears both weibo authorizations and then the user info; code 40026
                // below clears only the user info and leaves the authorizations in place.
                if (responseMessage.getResultCode() == 1) {
                    // 清理新浪微博授权信息
                    SinaUtil.clear(context);
                    // 清理腾讯微博授权信息
                    TencentUtil.clear();
                    // 清理用户信息
                    ((MyApp) getApplication()).setUserInfo(null);
                    // 隐藏退出登录
                    settingLogoutTv.setVisibility(View.GONE);
                    finish();
                } else if (responseMessage.getResultCode() == 40026) {
                    // 清理用户信息
                    ((MyApp) getApplication()).setUserInfo(null);
                    // 隐藏退出登录
                    settingLogoutTv.setVisibility(View.GONE);
                    finish();
                } else {
                    // Any code other than 1 or 40026 keeps the user logged in and shows the
                    // server's message.
                    DialogUtil.showTipDialog(context, responseMessage.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请求失败，请稍后重试");
        }
    }

    // 显示更新对话框
    private void handlerVersionUpdate(VersionUpdateVO versionInfo) {
        // The dialog receives the whole VersionUpdateVO and uses this activity as its context.
        TortavanUpdateDialog updateDialog = new TortavanUpdateDialog(this, versionInfo);
        updateDialog.show();
    }

    // 统计缓存
    class CalcCacheSizeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Measures only the image loader's disk cache directory; the database cache that the
            // cache row clears is not counted.
            File cacheDirs = ImageLoader.getInstance().getDiskCache().getDirectory();
            long size = FileSizeUtil.getFolderSize(cacheDirs);
            return FileSizeUtil.getFormatSize(size);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so it can set the label directly.
            settingCacheSizeTv.setText(result);
        }

    }

}
