/*
 * Writes the four fields of an AntitheftInfo into a private preferences file of the application
 * singleton, overwriting the previous values.
 */
package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.content.SharedPreferences;

import ks.cm.antivirus.main.MobileDubaApplication;

/** Keeps the last anti-theft settings received. */
public class AntitheftDataStore {
    private static final String PREFS_NAME = "antitheft_info";

    public static void save(AntitheftInfo info) {
        SharedPreferences sp = MobileDubaApplication.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously; a null field passed to putString removes its key
        // instead of storing a value.
        sp.edit().putString("password", info.getPassword())
                .putString("email", info.getEmail())
                .putString("tel", info.getTel())
                .putString("token", info.getToken())
                .apply();
    }
}
