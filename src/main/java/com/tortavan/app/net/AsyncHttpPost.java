/*
 * Builds a POST for BaseRequest to run: the encoded parameters become postBody, which BaseRequest
 * writes as the request body, and the URL passes through serverUrl.
 */
package com.tortavan.app.net;

import android.app.Activity;

import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;

import org.apache.http.client.methods.HttpPost;

import java.util.List;

/**
 * POST request: the parameters go in a form-urlencoded UTF-8 body. The reply goes to the
 * activity itself, or to the callBack given.
 */
public class AsyncHttpPost extends BaseRequest {

	private static final long serialVersionUID = 6807326598162519390L;

	public AsyncHttpPost(BaseActivity activity, String url, List<RequestParameter> parameter,
			boolean isShowLoading, String loadingMessage, boolean closeable,
			int connectTimeout, int readTimeout, int whatSuccess) {
		// The activity is both the host of the loading dialog and the callback that receives the
		// reply.
		this(activity, url, parameter, isShowLoading, loadingMessage, closeable, connectTimeout, readTimeout,
				whatSuccess, activity);
	}

	public AsyncHttpPost(Activity activity, String url, List<RequestParameter> parameter,
			boolean isShowLoading, String loadingMessage, boolean closeable,
			int connectTimeout, int readTimeout, int whatSuccess, ThreadCallBack callBack) {
		super(activity, callBack, isShowLoading, loadingMessage, closeable, connectTimeout, readTimeout, whatSuccess);
		// encodeParams never returns null, so even an empty list makes a POST with a zero-length
		// body; only a null postBody skips the body.
		this.postBody = encodeParams(parameter);
		request = new HttpPost(serverUrl(url));
	}
}
