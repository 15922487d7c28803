package ks.cm.antivirus.apkscan;

import ks.cm.antivirus.scan.ScanEventDispatcher;
import ks.cm.antivirus.neweng.ApkScanEngine;

class ApkScanController$4 implements Runnable {
	final ApkScanController controller;

	ApkScanController$4(final ApkScanController apkscancontroller) {
		controller = apkscancontroller;
	}

	@Override
	public void run() {
		// Callback, limit and dispatcher are set before start(), so events from the start find
		// them. The dispatcher gets 1 if the engine is ready, else 0.
		synchronized (controller.engineLock) {
			controller.engine = new ApkScanEngine(controller.context);
			controller.engine.setCallback(controller.engineCallback);
			controller.engine.setLimit(2048L);
			controller.eventDispatcher = new ScanEventDispatcher(controller.engine.isReady() ? 1 : 0,
					controller.eventListener);
			controller.engine.start();
		}
	}
}
