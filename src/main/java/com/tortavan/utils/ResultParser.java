package com.tortavan.utils;

import com.tortavan.model.InsideOrder;
import com.tortavan.model.OrderResult;

import org.json.JSONException;

/**
 * Reads the priced bill of a dine-in order (mealFee, serviceFee, teaBitFee, total) into it.
 */
public final class ResultParser {

	private ResultParser() {
	}

	public static OrderResult parseInsideOrderResult(String json, InsideOrder order) throws JSONException {
		return JsonParser.parseObject(json, order);
	}
}
