package ks.cm.antivirus.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.push.api.RegistrationCallback;

public class GcmRegistrar {
	private static final String TAG = GcmRegistrar.class.getSimpleName();
	/**
	 * Set by register and cleared when GCMIntentService reports success or an error, when a
	 * stored regId is found, or when register fails.
	 */
	static AtomicBoolean registering = new AtomicBoolean(false);

	public static void register(Context ctx, RegistrationCallback callback) {
		//skip when a registration is already in progress
		if (!registering.get()) {
			registering.set(true);
			try {
				com.google.android.gcm.GCMRegistrar.checkDevice(ctx);
				com.google.android.gcm.GCMRegistrar.checkManifest(ctx);
				final String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(ctx);
				if (TextUtils.isEmpty(regId)) {
					//no stored regId, ask GCM for one; the result arrives in GCMIntentService
					com.google.android.gcm.GCMRegistrar.register(ctx, GCMIntentService.SENDER_ID);
					// Callback may be null. onRegisterStarted only means the request was sent; the
					// regId arrives later in GCMIntentService.onRegistered.
					if (callback != null) {
						callback.onRegisterStarted();
					}
				} else {
					//stored regId exists, clear the flag
					registering.set(false);
					if (callback != null) {
						callback.onRegistered(regId);
					}
				}
			} catch (Exception t) {
				registering.set(false);
				// Failures go to the callback instead of being thrown to the caller.
				if (callback != null) {
					callback.onRegisterFailed(t);
				}
			}
		}
	}

}
