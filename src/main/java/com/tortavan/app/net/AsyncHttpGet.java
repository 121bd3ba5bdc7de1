/*
 * Builds a GET for BaseRequest to run: the parameters become a query string, and the URL first
 * passes through serverUrl so the tortavan.server property can redirect it.
 */
package com.tortavan.app.net;

import android.app.Activity;

import com.tortavan.app.net.utils.RequestParameter;

import org.apache.http.client.methods.HttpGet;

import java.util.List;

/**
 * GET request: the parameters go in the query string. The reply goes to callBack.
 */
public class AsyncHttpGet extends BaseRequest {

	private static final long serialVersionUID = -4531562781235208541L;

	public AsyncHttpGet(Activity activity, String url, List<RequestParameter> parameter,
			boolean isShowLoading, String loadingMessage, boolean closeable,
			int connectTimeout, int readTimeout, int whatSuccess, ThreadCallBack callBack) {
		super(activity, callBack, isShowLoading, loadingMessage, closeable, connectTimeout, readTimeout, whatSuccess);
		String query = encodeParams(parameter);
		url = serverUrl(url);
		// The "?" is added only for a non-empty query, so a null or empty list gives the bare URL,
		// while [q="a b"] gives url?q=a+b.
		request = new HttpGet(query.length() > 0 ? url + "?" + query : url);
	}
}
