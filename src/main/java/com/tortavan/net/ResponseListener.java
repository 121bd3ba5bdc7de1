package com.tortavan.net;

/**
 * Receives the outcome of an HttpRequest, on the request's thread: code 260 with the reply text,
 * or 257 (no network), 258 (timed out) or 259 (failed) with null.
 */
public interface ResponseListener {

	void onResult(int resultCode, Object returnData);
}
