/*
 * Converts the data member into a list of ShippingAddressVO through BaseJson. An optional Activity
 * allows the re-login dialog that ResponseMessage handles.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.ShippingAddressVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShippingAddressResponseMessage extends ResponseMessage {
	private List<ShippingAddressVO> results;

	public ShippingAddressResponseMessage() {
	}
	
	public ShippingAddressResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("data")) {

			// Missing or JSON null data skips parsing, so results keeps its previous value.
			// Otherwise the value is re-serialised because BaseJson parses from text, not from
			// json-simple objects.
			String addresses = obj.get("data") != null ? obj.get("data").toString() : null;
			if (addresses != null) {
				setResults(BaseJson.parser(new TypeToken<List<ShippingAddressVO>>() {}, addresses));
			}
		}
	}

	public List<ShippingAddressVO> getResults() {
		return results;
	}

	public void setResults(List<ShippingAddressVO> results) {
		this.results = results;
	}
}
