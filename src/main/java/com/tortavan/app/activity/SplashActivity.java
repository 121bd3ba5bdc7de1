/*
 * Shows a splash screen and, 500 ms later, opens either the guide or the main screen, then
 * finishes itself. The choice reads a flag in the "file_config" preferences whose key ends with
 * the app's version code and defaults to true, so any version code without a stored value goes to
 * the guide. onCreate runs the setup hooks in a fixed order, and key presses get no default
 * handling while the splash shows.
 */
package com.tortavan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tortavan.activity.R;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity{

	private Handler mHandler = new Handler();
	private Activity context = this;
	private PreferencesUtils preferencesUtils;
	/**
	 * Delay in milliseconds before either screen opens.
	 */
	private static final int DELAY_TIME = 500;
	protected static final int GO_TO_LOGIN = 0x110;
	protected static final int GO_TO_GUIDE = 0x111;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		init();
		initView();
		initListener();
		initValue();
	}
	
	public void initLayout(){
		this.setContentView(R.layout.activity_splash);
	}
	public void init(){
		MobclickAgent.updateOnlineConfig(this);
		preferencesUtils = new PreferencesUtils(context,"file_config");
		//第一次登陆的时候跳到引导界面
		if (preferencesUtils.getBoolean("is_first_login"
				+ DeviceUtil.getVersionCode(this), true)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goGuide();
				}
			}, DELAY_TIME);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goMain();
				}
			}, DELAY_TIME);
		}
		// Index 0 of getScreenPx is logged as width and index 1 as height.
		LogUtil.d("start", "width:"+DeviceUtil.getScreenPx(context)[0]+" height:"+DeviceUtil.getScreenPx(context)[1]);
	}
	
	/**
	 * Finishing after starting the next screen keeps the splash off the back stack.
	 */
	private void goGuide() {
		Intent intentToGuide = new Intent(this,GuideActivity.class);
		startActivity(intentToGuide);
		finish();
	}
	private void goMain() {
		Intent intentToGuide = new Intent(this,MainActivity.class);
		startActivity(intentToGuide);
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
    @Override
    public void onResume() {  
        super.onResume();
        //友盟统计服务启动
        MobclickAgent.onResume(context);
    }
    @Override
	protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(context);
	}
	
	
	public void initView(){
		DisplayMetrics metric = new DisplayMetrics();  
        WindowManager mgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mgr.getDefaultDisplay().getMetrics(metric);
        LogUtil.d("ETS","height:"+DeviceUtil.getScreenPx(context)[1]+" width:"+DeviceUtil.getScreenPx(context)[0]+" density:"+this.getResources().getDisplayMetrics().density+" mode:"+DeviceUtil.getModel(context)+" Dpi:"+this.getResources().getDisplayMetrics().densityDpi+" scaledDensity:"+this.getResources().getDisplayMetrics().scaledDensity+" y:"+this.getResources().getDisplayMetrics().ydpi);
	}
	public void initListener(){}
	public void initValue(){}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so no key, back included, gets Activity's default
		// handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}
}
