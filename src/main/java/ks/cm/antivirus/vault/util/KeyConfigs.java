package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The install's vault key: made at random on first use and kept in private preferences, so files
 * encrypted by this install can be read by it later; files of another install fail with a key
 * error.
 */
public class KeyConfigs {
    private static final String PREFS_NAME = "vault_key";
    private static final String KEY_LOCAL = "vault_local_key_string";

    private static KeyConfig sDefault;

    public static synchronized KeyConfig getDefault() {
        if (sDefault == null) {
            SharedPreferences sp = MobileDubaApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = sp.getString(KEY_LOCAL, null);
            byte[] keyBytes;
            if (stored == null) {
                keyBytes = VaultCipher.generateKey().getEncoded();
                sp.edit().putString(KEY_LOCAL, Base64.encodeToString(keyBytes, Base64.NO_WRAP)).commit();
            } else {
                keyBytes = Base64.decode(stored, Base64.NO_WRAP);
            }
            sDefault = new KeyConfig(keyBytes);
        }
        return sDefault;
    }
}
