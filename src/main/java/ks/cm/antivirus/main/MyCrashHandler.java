/*
 * Keeps one lazily created crash-handler instance and passes coded crash reports through a
 * validity check.
 */
package ks.cm.antivirus.main;

import android.content.Context;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler instance = null;
    private static Thread.UncaughtExceptionHandler defaultHandler = null;
    private static String lowerBound = "0";
    private static String upperBound = "9999";
    private static boolean reported = false;
    private static String crashMode = "";
    boolean enabled = false;

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
            // The thread's default handler is captured only when the first instance is created,
            // under the class lock.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(final Context context) {
    }

    public void onCrashHandled() {
    }

    private boolean isValidCode(String crashCode) {
        if ("3021".equals(crashCode))
            return false;
        // A valid code has four characters and starts with 3, except 3021: 3000 and 3031 pass,
        // while 301 and 4000 fail.
        return (crashCode != null && crashCode.length() == 4 && crashCode.startsWith("3"));
    }

    public void handleCrash(Throwable e, String crashCode) {
        // onCrashHandled runs when the code fails that check or when crashMode is 2.
        if (!isValidCode(crashCode) || crashMode.equals("2")) {
            onCrashHandled();
        }
    }

    public void handleGeneralCrash(Throwable e) {
        handleCrash(e, "3000");
    }

    public void handleFatalCrash(Throwable e) {
        handleCrash(e, "3001");
    }

    public void handleAnrCrash(Throwable e) {
        handleCrash(e, "3008");
    }

    public void handleServiceCrash(Throwable e) {
        handleCrash(e, "3009");
    }

    public void handleWarningCrash(Throwable e) {
        handleCrash(e, "3031");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }

}
