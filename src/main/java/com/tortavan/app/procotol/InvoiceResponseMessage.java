/*
 * Converts a data array of invoice entries into a list of OrderInvoiceVO. The Activity constructor
 * lets ResponseMessage show the re-login dialog on code 40026.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.OrderInvoiceVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class InvoiceResponseMessage extends ResponseMessage {

	private List<OrderInvoiceVO> results;

	public InvoiceResponseMessage() {
	}

	
	public InvoiceResponseMessage(Activity context) {
		super(context);
	}
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("data")) {
			// A missing or JSON null data member leaves results as it was. Any other value is
			// re-serialised with toString and handed to BaseJson as a list type.
			String datas = obj.get("data") != null ? obj.get("data").toString() : null;
			if (datas != null) {
				setResults(BaseJson.parser(
						new TypeToken<List<OrderInvoiceVO>>() {
						}, datas));
			}
		}
	}

	public List<OrderInvoiceVO> getResults() {
		return results;
	}

	public void setResults(List<OrderInvoiceVO> results) {
		this.results = results;
	}
}
