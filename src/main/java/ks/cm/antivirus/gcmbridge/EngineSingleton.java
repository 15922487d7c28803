/*
 * Supplies the Singleton base class with its instance: createInstance delegates to create, which
 * builds a GcmEngine.
 */
package ks.cm.antivirus.gcmbridge;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.push.api.ScanEngine;

final class EngineSingleton extends Singleton<ScanEngine> {
	@Override
	protected ScanEngine createInstance() {
		return create();
	}

	protected ScanEngine create() {
		return new GcmEngine();
	}
}
