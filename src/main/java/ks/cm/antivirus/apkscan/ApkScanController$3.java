package ks.cm.antivirus.apkscan;

import android.os.RemoteException;

import ks.cm.antivirus.scan.ScanCallback;
import ks.cm.antivirus.scanresult.ScanResultStore;
import ks.cm.antivirus.neweng.IApkResult;

/**
 * Forwards events to secondRemoteCallback and reports scans with 2 where ApkScanController$1 uses
 * 1.
 */
class ApkScanController$3 implements ScanCallback {

	final ApkScanController controller;

	ApkScanController$3(final ApkScanController apkscancontroller) {
		controller = apkscancontroller;
	}

	@Override
	public void onScanItem(final String s) {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanItem(s);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanResult(final IApkResult iapkresult) {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanResult(iapkresult);
				}
			} catch (RemoteException remoteexception) {
				// Any other exception from the remote is dropped so the result is still recorded.
				remoteexception.printStackTrace();
			}catch (Exception exception) {
			}
		}
		synchronized (controller.resultLock) {
			controller.recordResult(iapkresult);
		}
	}

	@Override
	public void onScanStart(final int i) {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanStart(i);
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		// Same shared-list clear as in the other callbacks.
		synchronized (controller.resultLock) {
			controller.resultList.clear();
			controller.resultExtraList.clear();
			controller.resultDetailList.clear();
		}
	}

	@Override
	public void onScanPrepared() {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanPrepared();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
	}

	@Override
	public void onScanFinished() {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanFinished();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}catch (Exception exception) {
			}
			
		}
		synchronized (controller.resultLock) {
			ScanResultStore.getInstance().saveResults(controller.resultList, controller.resultDetailList);
			ScanResultStore.getInstance().saveExtraResults(controller.resultExtraList);
		}
		ScanReporter.getInstance().reportScan((byte) 2, true);
	}

	@Override
	public void onScanStopped() {
		synchronized (controller.secondRemoteCallbackLock) {
			try {
				if (controller.secondRemoteCallback != null) {
					controller.secondRemoteCallback.onScanStopped();
				}
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}catch (Exception exception) {
			}
		}
		// Reported even when stopped, though results are not saved.
		ScanReporter.getInstance().reportScan((byte) 2, true);
	}
}
