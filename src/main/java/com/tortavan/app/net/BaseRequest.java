package com.tortavan.app.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.ErrorUtil;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.widget.dialog.CustomLoadingDialog;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.Cancellable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request run on DefaultThreadPool. The reply body (UTF-8) goes to
 * callBack.onCallbackFromThread(body, whatSuccess) on the main thread; a network error, a timeout
 * or a status other than 200 gives ErrorUtil.errorJson("-1", Constants.ERROR_MESSAGE) instead.
 * After abort() of getRequest(), or when the activity is finishing, nothing is called back.
 * Subclasses set request (and postBody for a POST) in their constructors.
 */
public class BaseRequest implements Runnable, Serializable {

	private static final long serialVersionUID = 2315830459736442145L;

	/**
	 * JVM system property naming the server, e.g. "http://127.0.0.1:8080". When set, every
	 * request goes there, keeping its path and query.
	 */
	public static final String SERVER_PROPERTY = "tortavan.server";

	protected transient Activity activity;
	protected transient ThreadCallBack callBack;
	protected transient HttpRequestBase request;
	/** Form body of a POST, null for a GET. */
	protected String postBody;
	protected boolean isShowLoading;
	protected String loadingMessage;
	protected boolean closeable;
	protected int connectTimeout;
	protected int readTimeout;
	protected int whatSuccess;
	private transient CustomLoadingDialog loadingDialog;

	public BaseRequest() {
	}

	protected BaseRequest(Activity activity, ThreadCallBack callBack, boolean isShowLoading,
			String loadingMessage, boolean closeable, int connectTimeout, int readTimeout, int whatSuccess) {
		this.activity = activity;
		this.callBack = callBack;
		this.isShowLoading = isShowLoading;
		this.loadingMessage = loadingMessage;
		this.closeable = closeable;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.whatSuccess = whatSuccess;
	}

	public HttpUriRequest getRequest() {
		return request;
	}

	@Override
	public void run() {
		if (request == null) {
			return;
		}
		if (isShowLoading) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					if (!request.isAborted() && activity != null && !activity.isFinishing()) {
						loadingDialog = new CustomLoadingDialog(activity, loadingMessage, closeable);
						loadingDialog.show();
					}
				}
			});
		}
		final String result = execute();
		postToMain(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (request.isAborted() || callBack == null
						|| (activity != null && activity.isFinishing())) {
					return;
				}
				callBack.onCallbackFromThread(result, whatSuccess);
			}
		});
	}

	/**
	 * Sends the request and returns the reply body, or the error envelope.
	 */
	private String execute() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
			final HttpURLConnection connection = conn;
			request.setCancellable(new Cancellable() {
				@Override
				public boolean cancel() {
					connection.disconnect();
					return true;
				}
			});
			if (request.isAborted()) {
				return null;
			}
			conn.setRequestMethod(request.getMethod());
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (Constants.isGzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (postBody != null) {
				byte[] body = postBody.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.d("BaseRequest", request.getURI() + " -> HTTP " + conn.getResponseCode());
				return ErrorUtil.errorJson("-1", Constants.ERROR_MESSAGE);
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.d("BaseRequest", request.getURI() + " -> " + e);
			return ErrorUtil.errorJson("-1", Constants.ERROR_MESSAGE);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * name=value pairs joined by "&", each value URL-encoded as UTF-8 (null as ""). Empty for a
	 * null list.
	 */
	protected static String encodeParams(List<RequestParameter> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (RequestParameter param : params) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					String value = param.getValue() == null ? "" : param.getValue();
					sb.append(param.getName()).append('=').append(URLEncoder.encode(value, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e);
			}
		}
		return sb.toString();
	}

	/**
	 * The URL a request is sent to: with the system property tortavan.server set, that server's
	 * scheme, host and port with the URL's own path and query; unset, the URL as given.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		try {
			String file = new URL(url).getFile();
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			return server + (file.startsWith("/") ? file : "/" + file);
		} catch (IOException e) {
			LogUtil.e(e);
			return url;
		}
	}
}
