package ks.cm.antivirus.apkscan;

import android.os.RemoteException;

import ks.cm.antivirus.scan.ScanCallback;
import ks.cm.antivirus.scanresult.ScanResultStore;
import ks.cm.antivirus.neweng.IApkResult;

/**
 * Forwards events only to extraRemoteCallback; no local dispatcher and no scan report.
 */
class ApkScanController$2 implements ScanCallback {
	final ApkScanController controller;

	ApkScanController$2(final ApkScanController apkscancontroller) {
		controller = apkscancontroller;
	}

	@Override
	public void onScanStart(final int i) {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanStart(i);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		// The result lists are shared with the other callbacks, so this start clears theirs too.
		synchronized (controller.resultLock) {
			controller.resultList.clear();
			controller.resultExtraList.clear();
			controller.resultDetailList.clear();
		}
	}

	@Override
	public void onScanPrepared() {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanPrepared();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanFinished() {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanFinished();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		// Persists the shared lists, including results recorded through other callbacks.
		synchronized (controller.resultLock) {
			ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
			ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
		}
	}

	@Override
	public void onScanItem(final String s) {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanItem(s);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanResult(final IApkResult iapkresult) {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanResult(iapkresult);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		synchronized (controller.resultLock) {
			controller.recordResult(iapkresult);
		}
	}

	@Override
	public void onScanStopped() {
		synchronized (controller.extraRemoteCallbackLock) {
			try {
				if (controller.extraRemoteCallback != null) {
					controller.extraRemoteCallback.onScanStopped();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}
}
