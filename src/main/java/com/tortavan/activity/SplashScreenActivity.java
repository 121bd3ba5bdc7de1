/*
 * Starts the app: it initialises AppState and copies the first-run flag and the saved location and
 * address from shared preferences into AppState. It also asks the server for version information
 * and starts the notice service if it is not already running. onResult turns the version reply
 * into versionResult, fills versionInfo and posts a message to the handler. Separately, message
 * 258 on first run or 257 otherwise is posted after 8000 ms, and dialog 273 shows the version
 * message with update and cancel buttons.
 */
package com.tortavan.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tortavan.model.OrderResult;
import com.tortavan.model.VersionInfo;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 启动画面
 */
public class SplashScreenActivity extends BaseActivity implements ResponseListener {

	OrderResult versionResult = null;
	VersionInfo versionInfo = null;
	String firstRunFlag = null;
	Handler handler = new SplashHandler(this);

	@Override
	public final void onResult(int resultCode, Object returnData) { //响应数据解析
		Message message = new Message();
		switch (resultCode) {
			case HttpRequest.NO_NETWORK:
			case HttpRequest.TIMEOUT:
			case HttpRequest.FAILED:
				message.what = 259;
				message.obj = resultCode;
				break;
			case HttpRequest.SUCCESS:
				String apiResponseJson = (String)returnData;
				if (apiResponseJson.length() > 0) {
					try {
						JsonMap versionMap = new JsonMap(apiResponseJson);
						OrderResult orderResult = new OrderResult();
						boolean isError = versionMap.getBoolean("isError");
						int rvNum = versionMap.getInt("rvNum");
						if (isError || rvNum != 0) {
							orderResult.isError = true;
						}
						if (orderResult.isError) {
							orderResult.message = versionMap.getString("errarMess");
						} else {
							JsonMap dataItemMap = versionMap.getJsonMap("objResult");
							if (dataItemMap != null) {
								this.versionInfo.force = dataItemMap.getInt("force");
								this.versionInfo.message = dataItemMap.getString("msg");
								this.versionInfo.url = dataItemMap.getString("url");
							} else {
								orderResult.isError = true;
							}
						}
						this.versionResult = orderResult;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				message.what = 260;
				break;
			default:
				break;
		}
		this.handler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		AppState.getInstance().initialize();

		SharedPreferences appPreferences = this.getSharedPreferences("tortavan",  Context.MODE_PRIVATE);
		// A fresh install reads "0" for isFirst and empty strings for the location and the
		// address.
		String isFirst = appPreferences.getString("isFirst", "0");
		String lat = appPreferences.getString("lat", "");
		String lon = appPreferences.getString("lon", "");
		String address = appPreferences.getString("address", "");
		
		// The stored flag becomes "1" for later launches, while the local isFirst still holds "0",
		// so this launch is treated as the first run.
		if ("0".equals(isFirst)) {
			 SharedPreferences.Editor editor = appPreferences.edit();
			 editor.putString("isFirst", "1");
			 editor.commit();
		}
		 
		//获取用户Information
		HashMap userInfo = new HashMap();
		userInfo.put("isFirst", isFirst);
		userInfo.put("lat", lat);
		userInfo.put("lon", lon);
		userInfo.put("address", address);
		this.firstRunFlag = (String)userInfo.get("isFirst");
		AppState.isFirst = this.firstRunFlag;
		AppState.savedLatitude = (String)userInfo.get("lat");
		AppState.savedLongitude = (String)userInfo.get("lon");
		AppState.savedAddress = (String)userInfo.get("address");

		// versionInfo is created before the request is sent, so onResult has an object to fill.
		this.versionInfo = new VersionInfo();
		JsonMap requestBody = null;
		try {
			requestBody = new JsonMap();
			requestBody.put("type", "ANDROID");
			requestBody.put("versionNo", AppState.versionName);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		this.httpTask = new HttpRequest(this, this, "Supplier/GetVersion?jsondate=", requestBody.toString());
		this.httpTask.execute();

		boolean serviceRunning = false;
		// Up to 30 running services are checked by class name. The service is started by its
		// action, within this package, only when no match is found.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList serviceList = new ArrayList(activityManager.getRunningServices(30));
		for (int i = 0; i < serviceList.size(); i++) {
			ComponentName serviceName = ((ActivityManager.RunningServiceInfo) serviceList.get(i)).service;
			if (serviceName.getClassName().equals("com.tortavan.activity.NoticeService")) {
				serviceRunning = true;
				break;
			}
		}

		if (!serviceRunning) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.tortavan.action.PRE_NOTICE");
			serviceIntent.setPackage(getPackageName());
			this.startService(serviceIntent);
		}

		// Chosen from the flag read at launch, e.g. a first install posts 258; the message is
		// delayed 8000 ms regardless of the outcome of the version check.
		Message message = new Message();
		if ("0".equals(this.firstRunFlag)) {
			message.what = 258;
		} else {
			message.what = 257;
		}
		handler.sendMessageDelayed(message, 8000L);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 273) {
			return new AlertDialog.Builder(this)
				.setTitle("升级公告(检测到新版本 v" + AppState.versionName + ")")
				.setMessage(this.versionInfo.message)
				.setPositiveButton(R.string.update_ok, new UpdateOkListener(this))
				.setNegativeButton(R.string.cancel, new UpdateCancelListener(this))
				.create();
		} else {
			return super.onCreateDialog(id);
		}
	}
}
