/*
 * Converts the data member into a single ShippingAddressVO, whereas ShippingAddressResponseMessage
 * reads a list of the same type. The Activity constructor supplies the context for
 * ResponseMessage's re-login dialog.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.ShippingAddressVO;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShippingAddressModityResponseMessage extends ResponseMessage {
	private ShippingAddressVO result;

	public ShippingAddressModityResponseMessage() {
	}
	
	public ShippingAddressModityResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("data")) {

			// A missing or JSON null data member leaves result as it was, which is null on a new
			// object. Anything else is passed to BaseJson as JSON text.
			String jsonData = obj.get("data") != null ? obj.get("data").toString() : null;
			if (jsonData != null) {
				result = BaseJson.parser(new TypeToken<ShippingAddressVO>() {}, jsonData);
			}
		}
	}

	public ShippingAddressVO getResult() {
		return result;
	}

	public void setResult(ShippingAddressVO result) {
		this.result = result;
	}
}
