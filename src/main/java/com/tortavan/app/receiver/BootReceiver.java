/*
 * Logs two kinds of system broadcast. One is boot completion. The other is a connectivity change,
 * for which it logs the active network's type name or that no network is available. Any Exception
 * raised while handling is caught and passed to LogUtil.e.
 */
package com.tortavan.app.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortavan.app.util.LogUtil;

public class BootReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getSimpleName();
	public NotificationManager manager;
	private NetworkInfo info;
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// A missing intent, action or context returns early. Actions other than the two tested
			// below fall through with no effect.
			if(intent == null || intent.getAction() == null || context == null)
				return;
			
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				LogUtil.d(TAG, "系统启动完成");
			}
			
			if(action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtil.d(TAG, "网络状态发生改变");
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, so null is tested
				// before isAvailable.
				info = connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isAvailable()) {
					String name = info.getTypeName();
					LogUtil.d("mark", "当前网络名称：" + name);
				} else { 
					LogUtil.d("mark", "没有可用网络");
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} 
	}

}
