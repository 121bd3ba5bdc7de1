package com.tortavan.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortavan.app.common.Constants;
import com.tortavan.app.net.BaseRequest;
import com.tortavan.app.net.DefaultThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the backend: the path ends in its query key ("Supplier/GetVersion?jsondate="),
 * the payload (JSON text or an id) is appended to it. execute() sends it in the background and
 * hands the outcome to the listener.
 */
public class HttpRequest implements Runnable {

	public static final int NO_NETWORK = 257;
	public static final int TIMEOUT = 258;
	public static final int FAILED = 259;
	public static final int SUCCESS = 260;

	private final Context context;
	private final ResponseListener listener;
	private final String path;
	private final String payload;
	private volatile boolean cancelled = false;

	public HttpRequest(Context context, ResponseListener listener, String path, String payload) {
		this.context = context;
		this.listener = listener;
		this.path = path;
		this.payload = payload;
	}

	public void execute() {
		DefaultThreadPool.pool.execute(this);
	}

	/** The listener hears nothing more of this request. */
	public void cancel() {
		cancelled = true;
	}

	/** The URL the request goes to: the server in tortavan.server, else Constants.BASE_URL. */
	String url() throws IOException {
		return BaseRequest.serverUrl(Constants.BASE_URL + "/" + path
				+ (payload == null ? "" : URLEncoder.encode(payload, "UTF-8")));
	}

	@Override
	public void run() {
		int code;
		Object body = null;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			code = NO_NETWORK;
		} else {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
				try {
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(20000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						body = read(connection.getInputStream());
						code = SUCCESS;
					} else {
						code = FAILED;
					}
				} finally {
					connection.disconnect();
				}
			} catch (SocketTimeoutException e) {
				code = TIMEOUT;
			} catch (IOException e) {
				code = FAILED;
			}
		}
		if (!cancelled && listener != null) {
			listener.onResult(code, body);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
