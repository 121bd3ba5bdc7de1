/*
 * Reads data as an object that either wraps a shop list under ListData or is itself one shop, and
 * fills results or result accordingly.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.ShopVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShopResponseMessage extends ResponseMessage {


	private ShopVO result;
	
	private List<ShopVO> results;

	public List<ShopVO> getResults() {
		return results;
	}

	public void setResults(List<ShopVO> results) {
		this.results = results;
	}

	public ShopVO getResult() {
		return result;
	}

	public void setResult(ShopVO result) {
		this.result = result;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if(obj.containsKey("data")){
			JSONObject dataObj = (JSONObject) obj.get("data");
			
			// For example, {"ListData":[...]} fills results, while any object without that key is
			// parsed whole as a ShopVO. The other field keeps its earlier value, and non-object
			// data fails the cast, giving code -1.
			if (dataObj.containsKey("ListData")) {
				String data = dataObj.get("ListData").toString();
				results = BaseJson.parser(new TypeToken<List<ShopVO>>() {}, data);
			}else {
				String data=dataObj.toString();
				result =BaseJson.parser(new TypeToken<ShopVO>() {}, data);
			}
		}
	}
}
