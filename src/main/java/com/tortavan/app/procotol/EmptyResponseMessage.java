/*
 * Reads a boolean flag from the data member into result. The Activity constructor supplies the
 * context that ResponseMessage needs for its re-login dialog.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 用于body结果为空的
 * 
 */
public class EmptyResponseMessage extends ResponseMessage {

	private boolean result;
	
	public EmptyResponseMessage(){}
	
	public EmptyResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {

		if(obj != null && obj.containsKey("data") ) {
			
			// json-simple yields a Boolean for true or false. Any other type fails this cast, and
			// a JSON null fails when unboxed, both ending as code -1.
			result= (Boolean)obj.get("data");
		}
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
