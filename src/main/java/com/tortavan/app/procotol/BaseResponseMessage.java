/*
 * Parses a data member that may be either a JSON array or a single object into BaseVO form. The
 * list goes to resultList and the single value goes to result, and each call fills only one of the
 * two.
 */
package com.tortavan.app.procotol;

import com.tortavan.app.vo.BaseVO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class BaseResponseMessage extends ResponseMessage {
	private BaseVO result;
	private List<BaseVO> resultList;

	public List<BaseVO> getResultList() {
		return resultList;
	}

	public void setResultList(List<BaseVO> resultList) {
		this.resultList = resultList;
	}

	public BaseVO getResult() {
		return result;
	}

	public void setResult(BaseVO result) {
		this.result = result;
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		String res="";
		if(obj.containsKey("data")){
			// The first character of the serialised value picks the shape: "[{...}]" starts with
			// "[" and takes the list branch, while "{...}" takes the single-object branch. An
			// empty string throws here, and parseResponse sets code -1.
			if(String.valueOf(obj.get("data")).substring(0,1).equals("[")){
				if(obj.containsKey("data")){
					 res = obj.get("data").toString();
					resultList = BaseJson.parser(new TypeToken<List<BaseVO>>() {}, res);
				}
			}else{
				 res = obj.get("data").toString();
				result = BaseJson.parser(new TypeToken<BaseVO>() {}, res);
			}
		}
	}
}
