/*
 * Converts the data member into a list of ShippingAddressCityVO. The Activity constructor gives
 * ResponseMessage a context for the re-login dialog on code 40026.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.ShippingAddressCityVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShippingAddressCityResponseMessage extends ResponseMessage {
	private List<ShippingAddressCityVO> results;

	public ShippingAddressCityResponseMessage() {
	}
	
	public ShippingAddressCityResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("data")) {

			// A null object, a missing key or JSON null data all leave results unchanged.
			// Otherwise the value's JSON text goes to BaseJson with a list type, because BaseJson
			// parses from text.
			String cityList = obj.get("data") != null ? obj.get("data").toString() : null;
			if (cityList != null) {
				setResults(BaseJson.parser(new TypeToken<List<ShippingAddressCityVO>>() {}, cityList));
			}
		}
	}

	public List<ShippingAddressCityVO> getResults() {
		return results;
	}

	public void setResults(List<ShippingAddressCityVO> results) {
		this.results = results;
	}
}
