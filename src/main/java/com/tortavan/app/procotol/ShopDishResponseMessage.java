/*
 * Reads a data object for a shop. Its category_list becomes ShopCatetoryVO entries, its minimum
 * becomes a float, and its coupon_list becomes a list of strings. Each member is applied only when
 * present, so absent ones keep their earlier values.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.ShopCatetoryVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShopDishResponseMessage extends ResponseMessage {
	
	private List<ShopCatetoryVO> results;
	
	/**
	 * Stays 0 unless data carries a minimum member.
	 */
	private float minimum = 0;
	
	private List<String> coupon_list;

	public List<ShopCatetoryVO> getResults() {
		return results;
	}
	public void setResults(List<ShopCatetoryVO> results) {
		this.results = results;
	}
	public float getMinimum() {
		return minimum;
	}
	public void setMinimum(float minimum) {
		this.minimum = minimum;
	}
	
	public List<String> getCoupon_list() {
		return coupon_list;
	}
	
	public void setCoupon_list(List<String> coupon_list) {
		this.coupon_list = coupon_list;
	}
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		
		if(obj.containsKey("data")){
			JSONObject dataObj = (JSONObject) obj.get("data");
			
			if (dataObj.containsKey("category_list")) {
				String data = dataObj.get("category_list").toString();
				results = BaseJson.parser(new TypeToken<List<ShopCatetoryVO>>() {}, data);
			}
			
			if (dataObj.containsKey("minimum")) {
				// Going through toString and parseFloat accepts both the Long and the Double that
				// json-simple produces, for example 20 or 20.5. Non-numeric text throws
				// NumberFormatException, which parseResponse turns into code -1.
				setMinimum(Float.parseFloat(dataObj.get("minimum").toString()));
			}
			
			if (dataObj.containsKey("coupon_list")) {
				setCoupon_list(BaseJson.parser(new TypeToken<List<String>>() {}, dataObj.get("coupon_list").toString()));
			}
		}
	}
}
