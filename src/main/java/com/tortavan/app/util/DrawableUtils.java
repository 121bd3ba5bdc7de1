package com.tortavan.app.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds shape drawables in code.
 */
public class DrawableUtils {

	/**
	 * Rounded rectangle filled with fillColor and edged 1 px with strokeColor.
	 */
	public static GradientDrawable createDrawable(int fillColor, int strokeColor, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setStroke(1, strokeColor);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
