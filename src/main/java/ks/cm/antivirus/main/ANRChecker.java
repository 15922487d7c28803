/*
 * Holds the shared state and report-building helpers for a hang watchdog. ANRScheduleTask keeps
 * postponing anrDumpRunnable; once it stops being postponed, ANRDumpTask builds a text report with
 * these helpers and hands it to listener. One instance is shared through getInstance, and the task
 * objects reach its package-private fields directly.
 */
package ks.cm.antivirus.main;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.zip.CRC32;

import ks.cm.antivirus.neweng.service.IScanEngine;

public class ANRChecker {
    public static boolean enabled = false;
    private static ANRChecker sInstance = null;
    /**
     * Set through the synchronized setter and read by ANRDumpTask; while it is null the report
     * records the scan service as none.
     */
    IScanEngine scanService = null;
    private final HandlerThread anrThread = new HandlerThread("anr_checker");
    Thread mainThread = null;
    /**
     * handler runs the dump task and checkHandler runs the heartbeat; both must be set before the
     * heartbeat first runs.
     */
    Handler handler = null;
    Handler checkHandler = null;
    ANRListener listener = null;
    private final Runnable heartbeatRunnable = new ANRScheduleTask(this);
    final Runnable anrDumpRunnable = new ANRDumpTask(this);

    public static synchronized ANRChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ANRChecker();
        }
        return sInstance;
    }

    /**
     * Starts the watchdog once: the heartbeat beats on the main thread and the dump waits on
     * anr_checker, so a main thread that misses its beats for 15 s lets the dump run.
     */
    public synchronized void start(ANRListener listener) {
        if (handler != null) {
            return;
        }
        this.listener = listener;
        mainThread = Looper.getMainLooper().getThread();
        anrThread.start();
        handler = new Handler(anrThread.getLooper());
        checkHandler = new Handler(Looper.getMainLooper());
        checkHandler.post(heartbeatRunnable);
    }

    public synchronized void setScanService(IScanEngine service) {
        this.scanService = service;
    }

    ANRChecker() {
    }

    /**
     * Writes the thread's toString after one tab, then each frame on its own line after two tabs;
     * a null or empty array writes only the header line.
     */
    void appendThreadStack(Thread thr, StackTraceElement[] stacks, StringBuilder sb) {
        sb.append("\t");
        sb.append(thr.toString());
        sb.append("\n");
        if (stacks != null && stacks.length > 0) {
            StackTraceElement[] elements = stacks;
            int count = stacks.length;
            for (int i = 0; i < count; ++i) {
                StackTraceElement stack = elements[i];
                sb.append("\t\t");
                sb.append(stack.toString());
                sb.append("\n");
            }
        }

    }

    /**
     * Keys a report by the CRC32 of the top frame's text, so hangs at the same frame share a key.
     * Null or single-frame stacks give 0.
     */
    long computeStackCrc(StackTraceElement[] stacks) {
        if (stacks != null && stacks.length > 1) {
            StackTraceElement anrLocStack = stacks[0];
            CRC32 crc = new CRC32();
            crc.update(anrLocStack.toString().getBytes());
            return crc.getValue();
        } else {
            return 0L;
        }
    }

    /**
     * Copies the file into sb line by line, or writes a "name: message" line on any failure. The
     * file is deleted afterwards whether or not reading worked.
     */
    void appendFileContent(String dumpPath, String processName, StringBuilder sb) {
        if (dumpPath != null) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(dumpPath);
                br = new BufferedReader(fr);

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (Exception e) {
                sb.append(String.format("%s: %s", new Object[]{processName, e.getMessage()}));
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (Exception ignored) {
                }

                File file = new File(dumpPath);
                if (file != null && file.exists()) {
                    file.delete();
                }

            }
        } else {
            sb.append(String.format("%s: Invalid dumpPath", new Object[]{processName}));
        }

    }

    /*
     * Receives each finished hang report text from ANRDumpTask.
     */
    public interface ANRListener {
        void onAnrDumped(String report);
    }
}
