package ks.cm.antivirus.applock.lockpattern;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * The stored lock pattern and passcode: conversion of a drawn pattern, saving and checking it, and
 * the encryption of stored secrets.
 */
public class PatternUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ks.cm.applock.pw".getBytes(UTF8);

    /**
     * Comparison form of a pattern: one digit (row * 3 + column) per dot, e.g. "0124".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    /**
     * Stored form of a pattern: the SHA-1 hex digest of its comparison form; "" for no pattern.
     */
    public static String patternToPassword(List<LockPatternView.Cell> pattern) {
        String digits = patternToString(pattern);
        if (digits.length() == 0) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(digits.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return digits;
        }
    }

    /**
     * Whether a lock pattern is saved.
     */
    public static boolean isPatternSet() {
        return !TextUtils.isEmpty(LockPatternManager.getInstance().getPattern());
    }

    /**
     * Switching the check screen to a passcode is of no use while no passcode is set.
     */
    public static boolean isPatternSwitchDisabled() {
        return !AppLockPrefs.getInstance().hasPasscode();
    }

    /**
     * Checks a drawn pattern against the saved app lock pattern.
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern) {
        return matchPattern(pattern, LockPatternManager.getInstance().getPattern());
    }

    /**
     * Checks a drawn pattern against a pattern in its stored form.
     */
    public static boolean matchPattern(List<LockPatternView.Cell> pattern, String stored) {
        if (TextUtils.isEmpty(stored)) {
            return false;
        }
        return stored.equals(patternToPassword(pattern));
    }

    /**
     * Stages a new pattern; commitPattern writes it.
     */
    public static void savePattern(List<LockPatternView.Cell> pattern) {
        LockPatternManager.getInstance().setPendingPattern(patternToPassword(pattern));
    }

    public static void commitPattern() {
        LockPatternManager.getInstance().commit();
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }

    /**
     * AES, then Base64: at least 24 characters for any input, "" included.
     */
    public static String encrypt(String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal((plain == null ? "" : plain).getBytes(UTF8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The inverse of encrypt; "" when the text is not one of its outputs.
     */
    public static String decrypt(String encrypted) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, UTF8);
        } catch (Exception e) {
            return "";
        }
    }
}
