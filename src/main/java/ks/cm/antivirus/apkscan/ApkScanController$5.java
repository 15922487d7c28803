package ks.cm.antivirus.apkscan;

import ks.cm.antivirus.neweng.ApkScanEngine;

class ApkScanController$5 implements Runnable {

	final ApkScanController controller;
	ApkScanController$5(final ApkScanController apkscancontroller) {
		controller = apkscancontroller;
	}

	@Override
	public void run() {
		// Like ApkScanController$4, but the engine is built with the true flag and no dispatcher,
		// so its events reach only secondEngineCallback.
		synchronized (controller.secondEngineLock) {
			controller.secondEngine = new ApkScanEngine(controller.context, true);
			controller.secondEngine.setCallback(controller.secondEngineCallback);
			controller.secondEngine.setLimit(2048L);
			controller.secondEngine.start();
		}
	}
}
