/*
 * Converts the data object of an order submission into a SubmitOrderResult through BaseJson.
 */
package com.tortavan.app.procotol;

import android.text.TextUtils;

import com.tortavan.app.vo.SubmitOrderResult;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class SubmitOrderResponseMessage extends ResponseMessage {

	private SubmitOrderResult result;

	public SubmitOrderResult getResult() {
		return result;
	}

	public void setResult(SubmitOrderResult result) {
		this.result = result;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj.containsKey("data")) {
			// The cast requires a JSON object. Other types or a JSON null end as code -1 in
			// parseResponse, and result then stays as it was.
			JSONObject dataObj = (JSONObject) obj.get("data");
			if (!TextUtils.isEmpty(dataObj.toString())) {
				result = BaseJson.parser(
						new TypeToken<SubmitOrderResult>() {
						}, dataObj.toString());
			}
		}
	}
}
