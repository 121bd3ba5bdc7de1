package com.tortavan.activity;

import android.os.Handler;
import android.os.Looper;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.utils.AppUtils;

/**
 * Asks the server for the notices that are new to the user now and every few minutes after
 * (the service then asks for the queue calls); the service hears the replies.
 */
class NoticePoller implements Runnable {

	/** Time between two polls. */
	static final long INTERVAL = 5 * 60 * 1000;

	private final NoticeService service;
	private final Handler handler = new Handler(Looper.getMainLooper());

	NoticePoller(NoticeService service) {
		this.service = service;
	}

	void start() {
		handler.post(this);
	}

	@Override
	public void run() {
		service.resetState();
		JsonMap jsonMap = new JsonMap();
		try {
			jsonMap.put("CustomerID", (String) AppUtils.getUserInfo(service).get("userId"));
		} catch (JsonException e) {
			e.printStackTrace();
		}
		service.request = new HttpRequest(service, service, "SpecialOffer/GetNewListByCustomerID?jsonDate=",
				jsonMap.toString());
		service.request.execute();
		handler.postDelayed(this, INTERVAL);
	}
}
