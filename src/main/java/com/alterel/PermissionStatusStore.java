/*
 * Persists one int per permission key in a private preferences file, reached through the current
 * Application, which is found by reflection on every call, so callers pass no Context.
 */
package com.alterel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Last known state of each runtime permission (0 granted, -1 denied, -2 never ask again), kept
 * across runs.
 */
public class PermissionStatusStore {
    private static final PermissionStatusStore INSTANCE = new PermissionStatusStore();

    public static PermissionStatusStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("permission_status", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // Any reflective failure becomes IllegalStateException, so getStatus throws rather
            // than returning def, and setStatus throws as well.
            throw new IllegalStateException(e);
        }
    }

    public void setStatus(String key, int status) {
        prefs().edit().putInt(key, status).apply();
    }

    public int getStatus(String key, int def) {
        return prefs().getInt(key, def);
    }
}
