/*
 * Refreshes the cloud category of one stored ApkResultImpl. A result younger than CACHE_TIMEOUT is
 * returned through the callback at once. An older one is sent to the session's cloud query, whose
 * CloudQueryCallback reads the result and callback fields set here.
 */
package ks.cm.antivirus.neweng;

import android.os.RemoteException;
import android.text.TextUtils;

import ks.cm.antivirus.neweng.service.ApkResultCallback;
import ks.cm.antivirus.session.AppLockSessionManager;

public class ApkResultQuery {
	/**
	 * 12 hours in milliseconds; for example, a cloudTime of 0 is always stale.
	 */
	private static long CACHE_TIMEOUT = 12*60*60*1000;

	ApkResultImpl result;
	ApkResultCallback callback;

	public void query(String path, ApkResultCallback callback, int flags) throws RemoteException {
		result = ApkResultManager.getInstance().getResult(path);
		// No stored result, or an empty description below, ends the query without any callback.
		if (result == null) {
			return;
		}
		this.callback = callback;
		AppLockSessionManager session = AppLockSessionManager.getInstance();

		String desc = result.getDescription();
		if (TextUtils.isEmpty(desc)) {
			return;
		}
		if (isFresh(result)) {
			if (callback != null) {
				callback.onResult(result, result.cloudTime, flags, true);
			}
			return;
		}

		// When the session is not ready, a stale result is left as is and the callback is never
		// called.
		if (session.isReady()) {
			session.getCloudQuery().query(path, desc, new CloudQueryCallback(this), flags);
		}
	}

	private boolean isFresh(ApkResultImpl result) {
		if (System.currentTimeMillis() - result.cloudTime > CACHE_TIMEOUT) {
			return false;
		}

		return true;
	}
}
