/*
 * Turns a server reply into a UserInfoVO: parseBody takes the "data" entry, turns its value back
 * into JSON text and parses it with BaseJson.parser. If the object is null, or "data" is missing
 * or null, result keeps its previous value.
 */
package com.tortavan.app.procotol;

import android.app.Activity;

import com.tortavan.app.vo.UserInfoVO;
import com.google.gson.reflect.TypeToken;

import org.json.simple.BaseJson;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class UserInfoResponseMessage extends ResponseMessage{
	private UserInfoVO result;
	
	public UserInfoResponseMessage() {
		super();
	}

	public UserInfoResponseMessage(Activity activity) {
		super(activity);
	}

	@Override
	protected void parseBody(JSONObject jsonObject) throws ParseException {
		if(jsonObject != null){
			if(jsonObject.containsKey("data")){
				String jsonResult = jsonObject.get("data") != null ? jsonObject.get("data").toString() : null;
				if(jsonResult != null){
					// The anonymous TypeToken subclass keeps the generic target type available at
					// runtime.
					result = BaseJson.parser(
							new TypeToken<UserInfoVO>(){}, jsonResult);
				}
			}
		}
	}

	public UserInfoVO getResult() {
		return result;
	}

	public void setResult(UserInfoVO result) {
		this.result = result;
	}

}
