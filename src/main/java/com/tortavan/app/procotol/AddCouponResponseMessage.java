/*
 * Turns the data object of a coupon response into a CouponResponseVo via BaseJson. parseResponse
 * runs this once the header code is 0 or 1.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.CouponResponseVo;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class AddCouponResponseMessage extends ResponseMessage {
	private CouponResponseVo result;

	public CouponResponseVo getResult() {
		return result;
	}

	public void setResult(CouponResponseVo result) {
		this.result = result;
	}
	

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj.containsKey("data")) {
			// The cast requires data to be a JSON object. An array or a string fails the cast, and
			// parseResponse turns that into code -1.
			JSONObject dataObj= (JSONObject)obj.get("data");
			result = BaseJson.parser(new TypeToken<CouponResponseVo>() {}, dataObj.toString());
		}
	}
}
