/*
 * Converts the data object into a TakeOrderVO through BaseJson, leaving result null when data is
 * absent.
 */
package com.tortavan.app.procotol;

import android.text.TextUtils;

import com.tortavan.app.vo.TakeOrderVO;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class TakeOrderResponseMessage extends ResponseMessage {
	private TakeOrderVO result;

	public TakeOrderVO getResult() {
		return result;
	}

	public void setResult(TakeOrderVO result) {
		this.result = result;
	}
	

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj.containsKey("data")) {
			// Requires data to be a JSON object. An array or a JSON null throws here, and
			// parseResponse records code -1.
			JSONObject dataObj= (JSONObject)obj.get("data");
			if (!TextUtils.isEmpty(dataObj.toString())) {
				result = BaseJson.parser(new TypeToken<TakeOrderVO>() {}, dataObj.toString());
			}
		}
	}
}
