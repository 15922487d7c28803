package ks.cm.antivirus.apkscan;

import android.os.RemoteException;

import ks.cm.antivirus.scan.ScanCallback;
import ks.cm.antivirus.scanresult.ScanResultStore;
import ks.cm.antivirus.neweng.IApkResult;

/**
 * Engine callback: forwards each event to the local dispatcher, then the remote callback, then
 * updates the controller's result lists. Each lock is taken alone, never nested.
 */
class ApkScanController$1 implements ScanCallback {
	
	final ApkScanController controller;

	ApkScanController$1(final ApkScanController apkscancontroller) {
		controller = apkscancontroller;
	}

	@Override
	public void onScanItem(final String s) {
		synchronized (controller.dispatcherLock) {
			if (controller.eventDispatcher != null) {
				controller.eventDispatcher.dispatchItem(s);
			}
		}
		// A RemoteException is only logged, so a dead remote does not stop result recording.
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanItem(s);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanResult(final IApkResult iapkresult) {
		synchronized (controller.dispatcherLock) {
			if (controller.eventDispatcher != null) {
				controller.eventDispatcher.dispatchResult(iapkresult);
			}
		}
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanResult(iapkresult);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			} catch (NullPointerException nullpointerexception) {
				nullpointerexception.printStackTrace();
			}
		}
		// The result lists are shared with the other two callbacks under the same resultLock.
		synchronized (controller.resultLock) {
			controller.recordResult(iapkresult);
		}
	}

	@Override
	public void onScanStart(final int i) {
		synchronized (controller.dispatcherLock) {
			if (controller.eventDispatcher != null) {
				controller.eventDispatcher.dispatchStart(i);
			}
		}
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanStart(i);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		// Cleared after listeners hear of the start; this also wipes results collected through the
		// other callbacks.
		synchronized (controller.resultLock) {
			controller.resultList.clear();
			controller.resultExtraList.clear();
			controller.resultDetailList.clear();
		}
	}

	@Override
	public void onScanPrepared() {
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanPrepared();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanFinished() {
		synchronized (controller.dispatcherLock) {
			if (controller.eventDispatcher != null) {
				controller.eventDispatcher.dispatchFinish();
			}
		}
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanFinished();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		synchronized (controller.resultLock) {
			// Saved under resultLock so no result is recorded during the save.
			ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
			ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
		}
		ScanReporter.getInstance().reportScan((byte) 1, true);
	}

	@Override
	public void onScanStopped() {
		synchronized (controller.remoteCallbackLock) {
			try {
				if (controller.remoteCallback != null) {
					controller.remoteCallback.onScanStopped();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		// A stopped scan is reported as a finished one is, but its results are not saved.
		ScanReporter.getInstance().reportScan((byte) 1, true);
	}
}
