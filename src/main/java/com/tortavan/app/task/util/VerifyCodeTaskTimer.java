/*
 * Counts down the 60 seconds after a verification-code start time on its own thread. Once per
 * second it posts the remaining seconds to the Handler as MSG_VERIFY_CODE_TIMEING. When time runs
 * out or abort() is called, it posts MSG_VERIFY_CODE_TIMER_STOPED.
 */
package com.tortavan.app.task.util;

import android.os.Handler;
import android.os.Message;

import com.tortavan.app.util.LogUtil;

public class VerifyCodeTaskTimer extends Thread {

	public static final int MSG_VERIFY_CODE_TIMEING = 100;
	public static final int MSG_VERIFY_CODE_TIMER_STOPED = 200;
	private long mStartVerifyTime;
	private Handler mHandler;
	/**
	 * Volatile so that abort() called from another thread is seen by the loop in run().
	 */
	private volatile boolean isRuning;

	public VerifyCodeTaskTimer(Handler handler, long startVerifyTime) {
		this.mHandler = handler;
		// The start time arrives in milliseconds and is kept in whole seconds, so 61500 becomes
		// 61.
		this.mStartVerifyTime = startVerifyTime / 1000;
		isRuning = true;
	}

	@Override
	public void run() {
		long endGetVerifySecond = mStartVerifyTime + 60;
		long currentSecond = System.currentTimeMillis() / 1000;
		// For example, a start 15 seconds ago gives 45. If 60 seconds have already passed, the
		// loop is skipped and only the stop message is sent.
		int spacing = (int) (endGetVerifySecond - currentSecond);
		while (spacing > 0 && isRuning) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_VERIFY_CODE_TIMEING;
			msg.arg1 = spacing;
			msg.sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				LogUtil.e(e);
			}
			currentSecond = System.currentTimeMillis() / 1000;
			// Recomputed from the clock rather than decremented, so time lost while sleeping does
			// not add up.
			spacing = (int) (endGetVerifySecond - currentSecond);
		}
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_VERIFY_CODE_TIMER_STOPED;
		msg.sendToTarget();
	}

	public void abort() {
		isRuning = false;
	}
}
