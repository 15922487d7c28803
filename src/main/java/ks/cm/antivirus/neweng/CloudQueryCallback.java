/*
 * Receives the cloud answer for an ApkResultQuery. On success it writes category and cloudTime
 * into the query's result and clears its cache, then forwards to the query's callback.
 */
package ks.cm.antivirus.neweng;

import android.os.RemoteException;

import ks.cm.antivirus.neweng.service.ApkResultCallbackStub;

class CloudQueryCallback extends ApkResultCallbackStub {
	final ApkResultQuery query;

  CloudQueryCallback(ApkResultQuery query) {
    this.query = query;
  }

  @Override
  public void onResult(String category, long cloudTime, int flags, boolean success) throws RemoteException {
    if (success) {
			query.result.category = category;
			query.result.cloudTime = cloudTime;
			query.result.clearCache();
    }

		// The caller is told even on failure, with the result unchanged.
		if (query.callback != null) {
			query.callback.onResult(query.result, cloudTime, flags, success);
		}
  }
}
