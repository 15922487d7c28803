/*
 * Process-wide singleton that loads one native library: it first asks a helper to load it, and
 * falls back to System.loadLibrary. A volatile flag then reports whether loading succeeded.
 */
package com.alterel.nativeload;

import ks.cm.antivirus.utils.NativeLoadHelper;

public class NativeLibLoader {

	private static NativeLibLoader instance = new NativeLibLoader();
	private NativeLoadHelper pendingLoader = null;
	private boolean retryFlag = false;

	public static NativeLibLoader getInstance() {
		return instance;
	}

	private NativeLibLoader() {
	}
	private NativeLoadHelper loader = null;
	private volatile boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public void loadLibrary(String lib) {
		if (!loaded) {
			loaded = false;
			boolean flag = false;
			loader = new NativeLoadHelper(lib, null);
			try {
				// A false result from tryLoad(true) sends the load to the standard loader; an
				// UnsatisfiedLinkError from either path leaves loaded false.
				if (!loader.tryLoad(true))
					System.loadLibrary(lib);
				else
					flag = true;

				// Reached only when no UnsatisfiedLinkError was thrown, so later calls return at
				// once.
				loaded = true;
			} catch (UnsatisfiedLinkError e) {
				flag = true;
				e.printStackTrace();
			}
			loader.release();
			// the helper is kept when it handled the load or loading failed
			if (!flag)
				loader = null;
		}
	}
	private NativeLoadHelper fallbackLoader = null;
	private volatile boolean failed = false;
}
