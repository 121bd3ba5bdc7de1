/*
 * Converts the data member into a list of ShopVO through BaseJson. The Activity constructor
 * supplies the context that ResponseMessage needs for the re-login dialog.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.ShopVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShopFavoriteResponseMessage extends ResponseMessage {

	private List<ShopVO> results;

	public ShopFavoriteResponseMessage() {
	}
	
	public ShopFavoriteResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if (obj != null && obj.containsKey("data")) {

			// Missing or JSON null data leaves results unchanged. Otherwise the value's JSON text
			// is parsed as a list.
			String datas = obj.get("data") != null ? obj.get("data").toString() : null;
			if (datas != null) {
				setResults(BaseJson.parser(new TypeToken<List<ShopVO>>() {
				}, datas));
			}
		}
	}

	public List<ShopVO> getResults() {
		return results;
	}

	public void setResults(List<ShopVO> results) {
		this.results = results;
	}

}
