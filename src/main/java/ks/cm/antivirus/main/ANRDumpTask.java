/*
 * Builds a hang report as text and passes it to the checker's listener, for only a sample of
 * calls. The report holds a header with pid, time and process name, then the main thread's stack,
 * then the other non-system threads. After those come dump files fetched from the scan and defend
 * services, and it ends with a key derived from the main thread's top frame.
 */
package ks.cm.antivirus.main;

import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.defend.IDefendService;

class ANRDumpTask implements Runnable {
    final ANRChecker checker;

    ANRDumpTask(ANRChecker checker) {
        this.checker = checker;
    }

    public void run() {
        // only about 5% of detected hangs are reported
        int randomValue = (new Random()).nextInt(100);
        // nextInt(100) yields 0 to 99, so only 95 through 99 pass; any other value builds nothing
        // and notifies no one.
        if (randomValue >= 95) {
            int pid = android.os.Process.myPid();
            String processName = MobileDubaApplication.getInstance().getCurProcessName();
            // The time is formatted in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String timestamp = sdf.format(new Date());
            long anrKey = 0L;
            StringBuilder sb = new StringBuilder();
            sb.append("-----thread info-----\n");
            sb.append(String.format(" ----- pid %d at %s -----\nCmd line: %s\n", new Object[]{Integer.valueOf(pid), timestamp, processName}));
            sb.append("DALVIK THREADS:\n");
            Map stacks = Thread.getAllStackTraces();
            Thread thrCurrent = Thread.currentThread();
            if (stacks != null && stacks.size() > 0) {
                // The main thread is written first, and only its stack sets anrKey; if it has no
                // frames, anrKey stays 0.
                StackTraceElement[] stacks1 = (StackTraceElement[]) stacks.get(this.checker.mainThread);
                if (stacks1 != null && stacks1.length > 0) {
                    this.checker.appendThreadStack(this.checker.mainThread, stacks1, sb);
                    anrKey = this.checker.computeStackCrc(stacks1);
                }

                Set thrSet = stacks.keySet();
                Iterator iterator = thrSet.iterator();

                while (iterator.hasNext()) {
                    Thread thr = (Thread) iterator.next();
                    StackTraceElement[] stacks2 = (StackTraceElement[]) stacks.get(thr);
                    // Skips the main thread, which is already written, and the thread running this
                    // task.
                    if (thr == null || thr == this.checker.mainThread || thr == thrCurrent) {
                        continue;
                    }

                    // Threads in the group named system are left out, and an exception while
                    // inspecting one thread drops only that thread.
                    try {
                        ThreadGroup group = thr.getThreadGroup();
                        if (group != null) {
                            String groupName = group.getName();
                            if (groupName != null && !groupName.equals("system")) {
                                this.checker.appendThreadStack(thr, stacks2, sb);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            sb.append("\n\n");
            // The scan service section is added only in the defend service or main process, and a
            // RemoteException is recorded as text instead.
            if (RuntimeCheck.isDefendServiceProcess() || RuntimeCheck.isMainProcess()) {
                if (this.checker.scanService != null) {
                    try {
                        String dumpPath = this.checker.scanService.getAnrDumpPath();
                        this.checker.appendFileContent(dumpPath, "ScanService", sb);
                    } catch (RemoteException e) {
                        sb.append(String.format("ScanService: %s", new Object[]{e.getMessage()}));
                    }
                } else {
                    sb.append("ScanService: none");
                }
            }

            // The defend service section is added in every process except the defend service
            // process itself.
            if (!RuntimeCheck.isDefendServiceProcess()) {
                IDefendService defendService = DefendManager.getInstance().getDefendService();
                if (defendService != null) {
                    try {
                        String dumpPath = defendService.getAnrDumpPath();
                        this.checker.appendFileContent(dumpPath, "DefendService", sb);
                    } catch (RemoteException e) {
                        sb.append(String.format("DefendService: %s", new Object[]{e.getMessage()}));
                    }
                } else {
                    sb.append("DefendService: none");
                }
            }

            StringBuilder report = sb.append("-----anrkey-----\n").append("anrkey=").append(anrKey).append("\n\n");
            // Without a listener the finished report is discarded.
            if (this.checker.listener != null) {
                this.checker.listener.onAnrDumped(report.toString());
            }
        }
    }
}
