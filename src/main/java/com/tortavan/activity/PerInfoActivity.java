/*
 * Fetches the current user's profile and passes the parsed result to a handler. onCreate builds a
 * JSON body holding app.userId and a signature of it, then shows dialog 262 and starts the
 * request. The request calls onResult back with a status flag. onResult posts message 259 carrying
 * the flag when the network fails, or 260 after a success. In both cases userInfo and infoMap are
 * left for the handler to read.
 */
package com.tortavan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.util.HashMap;

/**
 * 显示个人信息
 */
public class PerInfoActivity extends BaseActivity implements ResponseListener {

	OrderResult userInfo = null;
	TextView nameView = null;
	TextView phoneView = null;
	TextView addressView = null;
	
	/**
	 * Replaced with a new map on each non-empty successful response, and JsonParser.parseUserInfo
	 * fills it in place.
	 */
	HashMap infoMap = null;

	private Handler handler = new PerInfoHandler(this);

	@Override
	public final void onResult(int flag, Object response) {
		Message msg = new Message();
		// Any flag not listed here leaves msg.what at 0, and the message is still sent.
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			String info = (String) response;
			// An empty body skips parsing but still posts 260, so userInfo and infoMap keep their
			// earlier values, which may be null.
			if (info.length() > 0) {
				try {
					infoMap = new HashMap();
					userInfo = JsonParser.parseUserInfo(info, infoMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.what = 260;
			break;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.perinfo);
		// 标题栏
		super.initTitleBar(getString(R.string.more),
				getString(R.string.personal_data), null, R.id.perinfo_title_bar);
		// 获取个人信息
		nameView = (TextView) this.findViewById(R.id.perinfo_name_tv);
		phoneView = (TextView) this.findViewById(R.id.perinfo_phone_tv);
		addressView = (TextView) this.findViewById(R.id.perinfo_address_tv);
		JsonMap jsonMap = null;
		try {
			jsonMap = new JsonMap();
			jsonMap.put("UserId", app.userId);
			// The signature is computed over the user id alone, which is the same value sent as
			// UserId.
			jsonMap.put("Sign", SignUtils.sign(app.userId));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		this.showDialog(262);
		httpTask = new HttpRequest(this, this,
				"User/GetUserInfo?jsonUserInfo=", jsonMap.toString());
		httpTask.execute();
	}
}
