package ks.cm.antivirus.vault.util;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * The key that encrypts the footers of the vault files (and so the per-file key inside each).
 */
public class KeyConfig {
    private final Key key;

    KeyConfig(byte[] keyBytes) {
        key = new SecretKeySpec(keyBytes, "AES");
    }

    public Key getKey() {
        return key;
    }
}
