/*
 * Converts a data array of payment types into a list of PaymentType via BaseJson. result stays
 * null when data is absent.
 */
package com.tortavan.app.procotol;

import android.text.TextUtils;

import com.tortavan.app.vo.PaymentType;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class PaymethodResponseMessage extends ResponseMessage {
	private List<PaymentType> result;

	public List<PaymentType> getResult() {
		return result;
	}

	public void setResult(List<PaymentType> result) {
		this.result = result;
	}
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj.containsKey("data")) {
			// The cast requires data to be a JSON array, so a single object fails and
			// parseResponse records code -1. The array is turned back into text only so that
			// BaseJson can parse it.
			JSONArray dataObj= (JSONArray)obj.get("data");
			if (!TextUtils.isEmpty(dataObj.toString())) {
				result = BaseJson.parser(new TypeToken<List<PaymentType>>() {}, dataObj.toString());
			}
		}
	}
}
