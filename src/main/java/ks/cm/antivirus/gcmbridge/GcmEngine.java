/*
 * Implements ScanEngine by passing dispatch, with its context and registration callback, straight
 * to GcmRegistrar.register; it keeps no state of its own.
 */
package ks.cm.antivirus.gcmbridge;

import android.content.Context;

import ks.cm.antivirus.gcm.GcmRegistrar;
import ks.cm.antivirus.push.api.RegistrationCallback;
import ks.cm.antivirus.push.api.ScanEngine;

public class GcmEngine implements ScanEngine {
	@Override
	public void dispatch(Context context, RegistrationCallback callback) {
		GcmRegistrar.register(context, callback);
	}
}
