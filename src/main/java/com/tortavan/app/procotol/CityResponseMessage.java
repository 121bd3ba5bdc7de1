/*
 * Converts the data member of a city response into a list of CityVO through BaseJson.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.CityVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class CityResponseMessage extends ResponseMessage {
	private List<CityVO> results;

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// A null object, a missing key or JSON null data leaves results untouched, so it stays
		// null on a fresh object instead of throwing.
		if (obj != null && obj.containsKey("data")) {
			String addresses = obj.get("data") != null ? obj.get("data").toString() : null;
			if (addresses != null) {
				setResults(BaseJson.parser(new TypeToken<List<CityVO>>() {}, addresses));
			}
		}
	}

	public List<CityVO> getResults() {
		return results;
	}

	public void setResults(List<CityVO> results) {
		this.results = results;
	}
}
