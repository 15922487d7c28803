/*
 * Lazily started, process-wide HandlerThread with one shared Handler. Every static accessor and
 * post takes the class lock and starts the thread on first use, so only one instance is ever
 * created.
 */
package com.alterel.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
	private static BackgroundThread instance;
	private static Handler handler;

	public BackgroundThread() {
		super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	private static void ensureStarted() {
		if (instance == null) {
			instance = new BackgroundThread();
			instance.start();
			// getLooper blocks until the started thread has prepared its looper, which binds the
			// handler to the background thread.
			handler = new Handler(instance.getLooper());
		}
	}

	public static BackgroundThread getInstance() {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			return instance;
		}
	}

	public static Handler getHandler() {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			return handler;
		}
	}

	public static void post(Runnable run) {
		synchronized (BackgroundThread.class) {
			ensureStarted();
			handler.post(run);
		}
	}
}
