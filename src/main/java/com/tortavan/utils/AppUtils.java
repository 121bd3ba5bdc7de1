package com.tortavan.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.util.HashMap;

/**
 * Small shared helpers: the loading dialog, the signed-in user kept in the preferences
 * "tortavan", and bitmap scaling and rounding.
 */
public final class AppUtils {

	private AppUtils() {
	}

	public static Dialog createLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/** "userId" ("0" when nobody is signed in) and "phone" (the sign-in name, "" when none). */
	public static HashMap getUserInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("tortavan", Context.MODE_PRIVATE);
		HashMap info = new HashMap();
		info.put("userId", preferences.getString("userId", "0"));
		info.put("phone", getPhone(context));
		return info;
	}

	/** The signed-in user's phone (the login reply's), "" when none or once logged out (userId "0"). */
	public static String getPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("tortavan", Context.MODE_PRIVATE);
		return "0".equals(preferences.getString("userId", "0")) ? "" : preferences.getString("phone", "");
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap roundCorner(Bitmap bitmap, float radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** The picture in the file at path, or null when there is none. */
	public static Bitmap loadBitmap(String path) {
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}
}
