package com.tortavan.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Small helpers for setting up TextViews.
 */
public class ViewUtil {

	/**
	 * Sets the text size as a fixed size that does not grow with the system font scale, so labels
	 * in tight bars keep fitting.
	 */
	public static void setSpecialModeTextSize(Context context, TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Sets the four compound drawables by resource id; 0 means none on that side.
	 */
	public static void setViewDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
		textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	/**
	 * Sets the right compound drawable (0 removes it), keeping the other sides, and the text colour
	 * from a colour resource.
	 */
	public static void setViewRightDrawableAndTextColor(Context context, TextView textView, int drawableId, int colorId) {
		Drawable[] drawables = textView.getCompoundDrawables();
		Drawable right = null;
		if (drawableId != 0) {
			right = context.getResources().getDrawable(drawableId);
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		}
		textView.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		textView.setTextColor(context.getResources().getColor(colorId));
	}
}
