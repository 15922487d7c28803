// Stand-in for the maker's native antivirus engine. File and signature MD5s are computed for real;
// scan() matches a file's MD5 against a local signature list, files/av_signatures.txt (lines
// "md5 virusName"), which ships absent, so nothing is detected until a list is placed there.
package com.hoi.antivirus;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.Signature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AntiVirusFunc {

    /** MD5 of the file as lower-case hex, or null when it can't be read. */
    public static String b(String filePath) {
        if (filePath == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** MD5 of the certificate given as Signature.toCharsString(). */
    public static String getSignMd5(String signature) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(new Signature(signature).toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The virus name the local signature list gives for the file's MD5, or null. */
    public String scan(String filePath) {
        String md5 = b(filePath);
        Application app = ActivityThread.currentApplication();
        if (md5 == null || app == null) {
            return null;
        }
        File list = new File(app.getFilesDir(), "av_signatures.txt");
        if (!list.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2 && parts[0].equalsIgnoreCase(md5)) {
                    return parts[1];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
