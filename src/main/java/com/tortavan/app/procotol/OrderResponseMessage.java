/*
 * Accepts data as either a list of orders or one order. It stores the value in results or result,
 * choosing by the first character of its JSON text.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.OrderVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class OrderResponseMessage extends ResponseMessage {
	private OrderVO result;
	private List<OrderVO> results;

	public List<OrderVO> getResults() {
		return results;
	}

	public void setResults(List<OrderVO> results) {
		this.results = results;
	}

	public OrderVO getResult() {
		return result;
	}

	public void setResult(OrderVO result) {
		this.result = result;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		if(obj.containsKey("data")){
			String dataStr = obj.get("data").toString();
			// For example, "[{...},{...}]" goes to setResults and "{...}" goes to setResult. The
			// other field keeps its earlier value, and an empty string throws here.
			if(dataStr.substring(0,1).equals("[")){
				setResults(BaseJson.parser(new TypeToken<List<OrderVO>>() {}, dataStr));
			}else{
				setResult(BaseJson.parser(new TypeToken<OrderVO>() {}, dataStr));
			}
		}	
	}
}
