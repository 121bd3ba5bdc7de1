package com.tortavan.net;

import android.content.Context;

import com.tortavan.activity.TortaVanApplication;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;

/**
 * Reports one usage figure (type "2" screen size at start, "3".."6" an order's kind with the
 * screen size) to the backend as soon as it is made; the reply is not read.
 */
public class ReportTask {

	public ReportTask(Context context, TortaVanApplication app, String type, String content) {
		try {
			JsonMap body = new JsonMap();
			body.put("type", type);
			body.put("content", content);
			body.put("userId", app.userId);
			body.put("version", app.appVersion);
			new HttpRequest(context, null, "Statistics/Report?jsondate=", body.toString()).execute();
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
}
