package com.tortavan.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

	/**
	 * Formats with a DecimalFormat pattern, halves rounded up, e.g. 12.5 with "0.##" gives "12.5".
	 */
	public static String formatScale(float value, String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(new BigDecimal(Float.toString(value)));
	}

	/**
	 * At most two decimals, none when whole: 12.0 gives "12", 12.345 gives "12.35".
	 */
	public static String formatSmallScale(float value) {
		return formatScale(value, "0.##");
	}

	/**
	 * Rounds to scale decimals with a BigDecimal rounding mode, e.g. ROUND_HALF_UP.
	 */
	public static double round(double value, int scale, int roundingMode) {
		return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
	}
}
