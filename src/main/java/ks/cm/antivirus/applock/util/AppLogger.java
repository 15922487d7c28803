/*
 * Writes app-lock log lines to a file log from a shared async thread, not the caller's. Each line
 * is tagged with the process id captured at class load and the writing thread's id.
 */
package ks.cm.antivirus.applock.util;

import com.alterel.thread.SharedAsyncThread;
import com.ijinshan.utils.log.FileLog;

public class AppLogger {
    static int pid = 0;
    
    static {
        try {
            // If the lookup throws, pid stays 0 and lines are tagged with 0.
            pid = android.os.Process.myPid();
        } catch (Exception e) {
            // ignored
        }
    }
    
    public static void log(String msg) {
        final String message = msg;
        SharedAsyncThread.getAppLockAsync().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread id is that of the async worker running this Runnable, not the
                    // thread that called log.
                    final String str = message + "(" + pid + ":" + Thread.currentThread().getId() + ")";
                    FileLog.getInstance().log("AppLockLog", str);
                } catch (Exception e) {
                    //ignored
                }
            }
        });
    }
}
