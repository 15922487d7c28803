/*
 * Computes a file's MD5 as a lowercase hex string by streaming it through MessageDigest in 1 KB
 * chunks; getFileMd5 only delegates.
 */
package com.alterel.security.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Utility {
    public static String getFileMd5(File aFile) {
        return computeMd5(aFile);
    }

    public static String computeMd5(File aFile) {
        // Returns null for a missing path or a directory, and also on any read or digest failure,
        // because mdHash then stays null.
        if (!aFile.isFile()) {
            return null;
        }
        int bufLen = 1024;
        byte buffer[] = new byte[bufLen];
        int len;

        byte[] mdHash = null;
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(aFile);

            // Only the len bytes just read are fed to the digest, so a short last chunk adds no
            // stale buffer data.
            while ((len = fis.read(buffer, 0, bufLen)) != -1) {
                md.update(buffer, 0, len);
            }
            mdHash = md.digest();
        } catch (Exception e) {
            if (e != null) {
                e.getMessage();
            }
        } finally {
            // The stream is closed whether or not reading succeeded, and errors on close are
            // ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return mdHash != null ? toHex(mdHash) : null;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);

        // Masking with 0xFF maps signed bytes to 0..255, so byte -1 prints as "ff".
        for (byte byt : bytes) {
            // Pads values below 0x10 with a leading zero so each byte gives exactly two digits,
            // e.g. 0x0A becomes "0a", not "a".
            if ((byt & 0xFF) < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(byt & 0xFF));
        }
        return result.toString();
    }
}
