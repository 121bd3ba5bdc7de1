/*
 * Reads a response whose data member holds one object and converts it into an AdAndShopMenuVO
 * through BaseJson with a Gson TypeToken. ResponseMessage.parseResponse calls parseBody only after
 * the header reports code 0 or 1.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.AdAndShopMenuVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class AdAndShopMenuResponseMessage extends ResponseMessage {
	private AdAndShopMenuVO result;
	private List<AdAndShopMenuVO> results;

	public List<AdAndShopMenuVO> getResults() {
		return results;
	}

	public void setResults(List<AdAndShopMenuVO> results) {
		this.results = results;
	}

	public AdAndShopMenuVO getResult() {
		return result;
	}

	public void setResult(AdAndShopMenuVO result) {
		this.result = result;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		
		if(obj.containsKey("data")){
			// toString turns the parsed value back into JSON text because BaseJson parses from
			// text. A JSON null data value throws here, and parseResponse then records code -1.
			String dataObj=obj.get("data").toString();
			result =BaseJson.parser(new TypeToken<AdAndShopMenuVO>() {}, dataObj);
		}
	}
}
