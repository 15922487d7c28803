package ks.cm.antivirus.vault.util;

import android.content.ComponentName;

/**
 * Told by the app lock monitor when the user leaves one app for another.
 */
public class VaultAppSwitchHandler {
    public static void onLeaveApp(ComponentName from, ComponentName to, boolean locked) {
        GalleryVaultPrompt.maybeShowPrompt(from, to, locked);
    }
}
