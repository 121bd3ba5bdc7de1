/*
 * Static wrappers over Android system services and Build: app version, display metrics and dp/px
 * conversion, the soft keyboard, connectivity, a device id and the dialer. They keep no state.
 * Where a lookup fails they return 0, "", false or ANDROID_ID instead of throwing.
 */
package com.tortavan.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device, package, screen, keyboard and network facts.
 */
public class DeviceUtil {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
			return "";
		}
	}

	/**
	 * {width, height} of the screen in pixels.
	 */
	public static int[] getScreenPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dip at density
		// 1.5 is 7.5, and adding 0.5 gives 8.
		return (int) (dip * getDensity(context) + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		// Same rounding in the other direction: 8 px at density 1.5 is 5.33, plus 0.5 gives 5.83,
		// which the cast turns into 5.
		return (int) (px / getDensity(context) + 0.5f);
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static int getSDKVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * True while the soft keyboard is active.
	 */
	public static boolean getIMMStatus(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm != null && imm.isActive();
	}

	public static void hideIMM(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showIMM(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Focus comes first because showSoftInput works on the focused view. SHOW_IMPLICIT
			// tells the system the user did not ask explicitly, so the system may decline.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static boolean isConnectNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing default network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The phone's IMEI where the app may read it (before Android 10, with READ_PHONE_STATE);
	 * otherwise Settings.Secure.ANDROID_ID.
	 */
	public static String getImei(Context context) {
		String imei = null;
		// From API 29 getDeviceId is not open to ordinary apps, so the call is skipped there.
		// Below that, a missing READ_PHONE_STATE throws SecurityException, which is caught and
		// logged.
		if (Build.VERSION.SDK_INT < 29) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm == null ? null : tm.getDeviceId();
			} catch (SecurityException e) {
				LogUtil.d("DeviceUtil", "no READ_PHONE_STATE: " + e.getMessage());
			}
		}
		if (StringUtil.isEmpty(imei)) {
			// A null or empty IMEI, as on a device without telephony, falls back to ANDROID_ID.
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	/**
	 * Opens the dialer with the number, e.g. "tel:02112345678".
	 */
	public static void openCallPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		// A non-Activity context such as a service needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity. ACTION_DIAL only fills in the dialer and needs no call permission.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
