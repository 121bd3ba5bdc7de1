/*
 * Converts the data object of an order detail response into an OrderDetailVO through BaseJson.
 */
package com.tortavan.app.procotol;

import android.text.TextUtils;

import com.tortavan.app.vo.OrderDetailVO;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class OrderDetailResponseMessage extends ResponseMessage {
	private OrderDetailVO result;

	public OrderDetailVO getResult() {
		return result;
	}

	public void setResult(OrderDetailVO result) {
		this.result = result;
	}
	

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj.containsKey("data")) {
			// Requires data to be a JSON object. Other types fail the cast and a JSON null fails
			// at toString, and both end as code -1 in parseResponse.
			JSONObject dataObj= (JSONObject)obj.get("data");
			if (!TextUtils.isEmpty(dataObj.toString())) {
				result = BaseJson.parser(new TypeToken<OrderDetailVO>() {}, dataObj.toString());
			}
		}
	}
}
