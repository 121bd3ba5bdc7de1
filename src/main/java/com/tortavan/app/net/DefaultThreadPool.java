package com.tortavan.app.net;

import com.tortavan.app.common.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one pool all requests run on: Constants.CONNECTION_COUNT threads at a time, the rest wait
 * in its queue. It is never shut down; its threads are daemons so they do not keep a JVM alive.
 */
public class DefaultThreadPool {

	public static ExecutorService pool = Executors.newFixedThreadPool(
			Constants.CONNECTION_COUNT, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "http-request");
					thread.setDaemon(true);
					return thread;
				}
			});

	private static DefaultThreadPool instance = new DefaultThreadPool();

	public static DefaultThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
