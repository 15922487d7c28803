/*
 * Returns the ScanEngine held by a static EngineSingleton, which builds it as a GcmEngine.
 */
package ks.cm.antivirus.gcmbridge;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.push.api.ScanEngine;

public class EngineHolder {
	private static Singleton<ScanEngine> engineSingleton = new EngineSingleton();

	public static ScanEngine getInstance() {
		return engineSingleton.get();
	}
}
