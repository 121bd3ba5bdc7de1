/*
 * Reads a paged comment list from a data object: comment_list is converted into ShopCommentVO
 * entries, and total, page and page_size are read as counters. Each member is optional, and a
 * missing one leaves its field unchanged.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.ShopCommentVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class ShopCommentResponseMessage extends ResponseMessage {

	/**
	 * Counters are read as Long because json-simple parses JSON integers to Long. A decimal such
	 * as 2.0 would arrive as a Double, fail the cast, and make parseResponse record code -1.
	 */
	private long total;
	
	
	private long page;
	
	
	private long page_size;
	
	
	private List<ShopCommentVO> results;
	
	public ShopCommentResponseMessage(){
	}
	
	
	public ShopCommentResponseMessage(Activity context){
		super(context);
	}
	
	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		// This reader does not check for the data key. A missing data member gives null, the next
		// line throws, and the result ends as code -1.
		JSONObject dataObj = (JSONObject) obj.get("data");
		if (dataObj.containsKey("comment_list")) {
			String data = dataObj.get("comment_list").toString();
			results = BaseJson.parser(new TypeToken<List<ShopCommentVO>>() {}, data);
		}
		if (dataObj.containsKey("total")) {
			total =(Long) dataObj.get("total");
		}
		if (dataObj.containsKey("page")) {
			page = (Long)dataObj.get("page");
		}
		if (dataObj.containsKey("page_size")) {
			page_size =(Long) dataObj.get("page_size");
		}
	}


	public long getTotal() {
		return total;
	}


	public void setTotal(long total) {
		this.total = total;
	}


	public long getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public long getPage_size() {
		return page_size;
	}


	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}


	public List<ShopCommentVO> getResults() {
		return results;
	}


	public void setResults(List<ShopCommentVO> results) {
		this.results = results;
	}
}
