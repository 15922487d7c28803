/*
 * Thread pool that runs user-info queries. Each worker thread is named "AppLock:queryThread" and
 * resets its own priority before running its task.
 */
package ks.cm.antivirus.applock.account;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QueryExecutor extends ThreadPoolExecutor {
	
	/**
	 * Default endpoint that UserInfoTask queries unless a system property overrides it.
	 */
	protected static String userInfoUrl = "https://www.googleapis.com/oauth2/v2/userinfo";

	public QueryExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue ) {

		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
		        new ThreadFactory() {

					@Override
					public Thread newThread(final Runnable runnable) {
						// setThreadPriority acts on the calling thread, so the call is made inside
						// the new thread before the task runs.
						return new Thread(new Runnable(){

							@Override
							public void run() {
								Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
								runnable.run();
							}
							
						},"AppLock:queryThread");
					               
					}
		        });
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
	}

}
