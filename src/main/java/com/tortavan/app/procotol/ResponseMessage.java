/*
 * Base of the response classes here. parseResponse parses the JSON text, reads status_code,
 * status_message and timestamp into public fields, and then hands the whole object to the
 * subclass's parseBody only for codes 0 and 1. Other codes can raise a toast and, for 40026 with
 * an Activity, a dialog leading to the login screen. Each instance keeps its own JSONParser and is
 * filled in place.
 */
package com.tortavan.app.procotol;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.StringUtil;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 输出信息头基类：
 */
public abstract class ResponseMessage implements MessageIF {
	
	
	public static HashMap<String,String> RESULT_MESSAGE=new HashMap<String,String>();
	
	/**
	 * 请求返回状态码：0 或 1 时解析 body，其余为错误
	 * */
	public int resultCode;
	public String message;

	public int getResultCode() {
		return resultCode;
	}


	/**
	 * 请求返回解析消息 错误消息、成功消息
	 * */
	public String getMessage() {
		return this.message;
	}

	public long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private JSONParser parser;
	/**
	 * Set only by the Activity constructor. While it is null, the re-login dialog is skipped.
	 */
	private Activity context;
	
	public ResponseMessage() {
		this.parser = new JSONParser();
	}
	
	public ResponseMessage(Activity context){
		this.context=context;
		this.parser = new JSONParser();
	}

	/**
	 * 解析状态码、状态消息和时间戳
	 * 
	 * @param obj
	 * @throws Exception
	 */
	private void parseHeader(JSONObject obj) throws Exception {

		// A missing status_code counts as 1, so a response without one still reaches parseBody.
		if(obj.containsKey("status_code")){
			resultCode=Integer.parseInt(obj.get("status_code").toString());
		}else{
			resultCode=1;
		}
		if(obj.containsKey("status_message")){
			message=(String) obj.get("status_message");
		}else{
			message="数据解析异常，请重试";
		}
		// Without a timestamp member, the field keeps its previous value, which is 0 on a new
		// object.
		if(obj.containsKey("timestamp")){
			timestamp = Long.parseLong(obj.get("timestamp").toString());
		}
	}

	/**
	 * Delegates with isShowError set to true, so error messages are toasted.
	 */
	public void parseResponse(String jsonStr) throws ParseException {
		try {
			parseResponse(jsonStr, true);
		}
		catch (ParseException e) {
			throw e;
		}
	}
	
	public void parseResponse(String jsonStr, boolean isShowError) throws ParseException{
		// Null or empty input is only logged, and code, message and results keep their previous
		// values.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {

				JSONObject response = (JSONObject) parser.parse(jsonStr);

				parseHeader(response);

				// For example, code 40026 skips parseBody, toasts the message when allowed, and
				// then shows the re-login dialog if context is set.
				if (resultCode == 0 || resultCode ==1) {
					parseBody(response);
				}else{
					
					if(isShowError && StringUtil.isNotEmpty(message)){
						MyApp.showToast(message);
					}
					
					if(resultCode==40026 && context!=null){
						DialogUtil.showTipDialog(context,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BaseActivity.showActivity(context, UserLoginActivity.class);
								}
							},context.getResources().getString(R.string.user_session_overdue_pleas_relogin));
					}
					
				}

			} catch (ParseException pe) {
				// When the text itself fails to parse, the header is never read, so resultCode
				// keeps its previous value. Callers must rely on the thrown exception.
				message = "数据解析异常，请重试";
				throw pe;
			} catch (Exception ex) {
				// Any other failure is logged and swallowed, so callers see the message and an error code.
				// Examples are a top-level JSON array, a non-numeric status code or a cast inside
				// parseBody.
				message = "数据解析异常，请重试";
				resultCode = -1;
				ex.printStackTrace();
			}
		}else{
			LogUtil.i("test", "result is null");
		}
	}
	/**
	 * 解析body部分
	 * 
	 * @param obj
	 * @throws ParseException
	 */
	protected abstract void parseBody(JSONObject obj) throws ParseException;

}
