package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Keeps the GCM registration id that anti-theft commands are sent to.
 */
public class GcmRegIdHandler {
    public static void onRegistered(String regId) {
        handleRegId(regId);
    }

    public static void handleRegId(String regId) {
        GlobalPref.getInstance().setAntiThiefGcmRegid(regId == null ? "" : regId);
    }
}
