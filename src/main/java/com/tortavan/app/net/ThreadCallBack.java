/*
 * Serializable callback that delivers a string result, with one overload also passing a total
 * length.
 */
package com.tortavan.app.net;

import java.io.Serializable;

public interface ThreadCallBack extends Serializable{
	
	public void onCallbackFromThread(String result, int totalLength);
	public void onCallbackFromThread(String result);
}
