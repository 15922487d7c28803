/*
 * HandlerThread that backs several named shared threads, each obtained from a Singleton holder,
 * and posts runnables to its looper. Each instance starts its thread on the first post and reuses
 * one Handler after that. Creating or getting an instance does not start it.
 */
package com.alterel.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.alterel.security.util.Singleton;

import java.util.concurrent.atomic.AtomicBoolean;

public class SharedAsyncThread extends HandlerThread {
	/**
	* global singleton instance of SharedAsyncThread
	*/
	private static Singleton<SharedAsyncThread> defaultSingleton = new Singleton<SharedAsyncThread>() {
		@Override
		protected SharedAsyncThread createInstance() {
			return new SharedAsyncThread();
		}
	};

	/**
	 * Uses the thread name for the instance that getDefault returns; other holders pass their own
	 * names through the named constructor.
	 */
	public SharedAsyncThread() {
		super("CommonAsyncThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	/**
	 * global singleton instance for applock module
	 */
    private static Singleton<SharedAsyncThread> appLockSingleton = new Singleton<SharedAsyncThread>() {
        @Override
        protected SharedAsyncThread createInstance() {
            return new SharedAsyncThread("AppLockAsync");
        }
    };

	/**
	 * global singleton instance for applock ad module
	 */
	private static Singleton<SharedAsyncThread> appLockAdSingleton = new Singleton<SharedAsyncThread>() {
		@Override
		protected SharedAsyncThread createInstance() {
			return new SharedAsyncThread("AppLockAsyncAd");
		}
	};

	/**
	 * global singleton instance for ScreenSaverAd module
	 */
	private static Singleton<SharedAsyncThread> screenSaverSingleton = new Singleton<SharedAsyncThread>() {
		@Override
		protected SharedAsyncThread createInstance() {
			return new SharedAsyncThread("ScreenSaverAd");
		}
	};

	/**
	 * global singleton instance for PrivateBrowsingAd module
	 */
	private static Singleton<SharedAsyncThread> privateBrowsingSingleton = new Singleton<SharedAsyncThread>() {
		@Override
		protected SharedAsyncThread createInstance() {
			return new SharedAsyncThread("PrivateBrowsingAd");
		}
	};

	public SharedAsyncThread(String threadName) {
		super(threadName, android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	/**
	 * Returns the default holder's thread, which starts on the first post, not here.
	 */
	public static SharedAsyncThread getDefault() {
		return defaultSingleton.get();
	}

	/**
	 * Returns the holder's thread used for app lock work, which is also started by the first post.
	 */
	public static SharedAsyncThread getAppLockAsync() {
		return appLockSingleton.get();
	}

	private Handler handler;
	private AtomicBoolean started = new AtomicBoolean(false);

	/**
	 * Synchronized with post, so only one caller starts the thread and creates the handler. The
	 * started flag prevents a second start(), which Thread rejects with
	 * IllegalThreadStateException.
	 */
	private synchronized void ensureStarted() {
		if (handler == null) {
            try {
                if (!started.get()) {
                    start();
                    started.set(true);
                }
            } catch (Exception e) {
                // ignore it
            }
            // getLooper waits until the started thread has prepared its looper, so the handler
            // runs work on this thread.
            handler = new Handler(getLooper());
        }
	}

	public synchronized void post(Runnable runnable) {
		ensureStarted();
		// Runnables run on this thread one at a time, in the order they were posted.
		handler.post(runnable);
	}
}
