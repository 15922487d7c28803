/*
 * Keeps one process-wide handle on the defend service: init binds DefendService through a
 * ServiceConnection, getDefendService returns the proxy once the connection arrives, and release
 * unbinds. The bound and bindRequested flags and the service field are guarded by the instance
 * monitor, which the connection callbacks also take, so notifyAll there wakes a caller blocked in
 * getDefendService. startDefend and refreshDefend start the same service with startService instead
 * of binding.
 */
package ks.cm.antivirus.defend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class DefendManager {

	private static DefendManager instance;

	/**
	 * Both paths are resolved once from PathUtils when the class loads, before any instance
	 * exists.
	 */
	public final static String dataPath;
	public final static String cachePath;
	static {
		dataPath =  PathUtils.getDataPath();
		cachePath = PathUtils.getCachePath();
	}

	public static synchronized DefendManager getInstance() {
		if (instance == null) {
			instance = new DefendManager();
		}
		return instance;
	}

	private final Context context;
	private IDefendService service;
	private boolean bound = false;
	private boolean bindRequested = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized (DefendManager.this) {
				// A null binder leaves service null, so waiting callers wake and still get null.
				service = binder != null ? new DefendServiceProxy(binder) : null;
				DefendManager.this.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (DefendManager.this) {
				// bound stays true, so getDefendService does not bind again and, off the main
				// thread, waits for the next onServiceConnected instead.
				service = null;
			}
		}
	};

	private DefendManager() {
		context = MobileDubaApplication.getInstance().getApplicationContext();
	}

	/** Binds the defend service for its remote interface. */
	public synchronized void init(Context ctx) {
		if (bound) {
			return;
		}
		Intent intent = new Intent(ctx.getApplicationContext(), DefendService.class);
		intent.putExtra("IsRemoteDataBind", true);
		try {
			// Set before bindService so release still unbinds if the call throws or returns false;
			// bound stays false in both cases, and the next getDefendService tries again.
			bindRequested = true;
			bound = ctx.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}

	/**
	 * The remote interface of the defend service, or null when it is not bound. Off the main thread it
	 * waits up to 2 s for the connection.
	 */
	public synchronized IDefendService getDefendService() {
		if (!bound) {
			init(context);
		}
		if (service == null && bound && Looper.myLooper() != Looper.getMainLooper()) {
			try {
				// wait releases the monitor so onServiceConnected can set service and notify;
				// after a timeout or interrupt the current value, possibly null, is returned.
				wait(2000);
			} catch (InterruptedException e) {
			}
		}
		return service;
	}

	public void startDefend() {
		Intent intent = new Intent(context, DefendService.class);
		intent.putExtra(DefendService.EXTRA_SERVICE_CALLER, DefendService.CALLER_DEFEND_SERVICE_CTRL);
		try {
			context.startService(intent);
		} catch (Exception e) {
		}
	}

	/** Makes sure the guard runs while defend is enabled. */
	public void refreshDefend() {
		if (DefendState.getInstance().isEnabled()) {
			startDefend();
		}
	}

	/** Drops the binding of this process. */
	public static synchronized void release() {
		if (instance != null) {
			synchronized (instance) {
				if (instance.bindRequested) {
					try {
						instance.context.unbindService(instance.connection);
					} catch (Exception e) {
					}
					instance.bound = false;
					instance.bindRequested = false;
				}
				instance.service = null;
			}
		}
	}

	public void onStart() {
	}

	public void stop() {
	}
}
