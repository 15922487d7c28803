/*
 * Process-wide singleton that keeps ScanDataChangedObserver listeners keyed by a receiver string.
 * Each public add, remove and notify method delegates to a private synchronized helper, so
 * registration and dispatch share one instance lock. A notify call passes the package name to
 * every registered listener in turn. Null or empty keys and package names are ignored, and so are
 * null listeners.
 */
package ks.cm.antivirus.scan;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

public class ScanListenerRegistry {

	private static ScanListenerRegistry instance = null;

	/**
	 * Because the map is keyed by receiver, adding a second listener under the same key replaces
	 * the first one.
	 */
	private Map<String, ScanDataChangedObserver> listeners = new ArrayMap<String, ScanDataChangedObserver>();

	/**
	 * Synchronized lazy creation, so concurrent first calls still get a single shared instance.
	 */
	public static synchronized ScanListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ScanListenerRegistry();
		}
		return instance;
	}

	public void addListener(final String scanReceiver, final ScanDataChangedObserver listener) {
		putListener(scanReceiver, listener);
	}

	public void removeListener(final String scanReceiver) {
		removeListenerInternal(scanReceiver);
	}

	public void notifyItemAdded(final String packageName) {
		dispatchItemAdded(packageName);
	}

	public void notifyItemRemoved(final String packageName) {
		dispatchItemRemoved(packageName);
	}

	public void notifyItemUpdated(final String packageName) {
		dispatchItemUpdated(packageName);
	}

	public void notifyItemScanned(final String packageName) {
		dispatchItemScanned(packageName);
	}

	private ScanListenerRegistry() {
	}

	private synchronized void putListener(final String scanReceiver, final ScanDataChangedObserver listener) {
		// A null or empty key, or a null listener, is dropped without any error.
		if (!TextUtils.isEmpty(scanReceiver) && listener != null) {
			listeners.put(scanReceiver, listener);
		}
	}

	private synchronized void removeListenerInternal(final String scanReceiver) {
		if (!TextUtils.isEmpty(scanReceiver)) {
			listeners.remove(scanReceiver);
		}
	}

	private synchronized void dispatchItemAdded(final String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			// Listeners are called while the registry lock is held, so an add or remove from
			// another thread waits until the dispatch finishes.
			for (final ScanDataChangedObserver listener : listeners.values()) {
				try {
					listener.onItemAdded(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void dispatchItemRemoved(final String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			for (final ScanDataChangedObserver listener : listeners.values()) {
				try {
					listener.onItemRemoved(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void dispatchItemUpdated(final String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			for (final ScanDataChangedObserver listener : listeners.values()) {
				try {
					listener.onItemUpdated(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void dispatchItemScanned(final String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			for (final ScanDataChangedObserver listener : listeners.values()) {
				try {
					listener.onItemScanned(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
