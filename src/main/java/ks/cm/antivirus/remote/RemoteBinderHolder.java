/*
 * Serves three binder calls for the defend service from one process-wide Binder. Code 0x1A dumps
 * the stacks of all threads to a cache file and replies with its path, 0x1C replies whether the
 * guard still has to be started for a given package, and 0x1D starts the guard. Each handled call
 * writes "no exception" into the reply before its result, so the caller's readException passes.
 * Any other code goes to Binder's default handling. getInstance creates the single holder lazily
 * under the class lock, so every caller shares the same binder.
 */
package ks.cm.antivirus.remote;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.defend.DefendState;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Holds the server side of IDefendService that DefendService hands out from onBind. It answers the
 * codes of DefendServiceProxy.getAnrDumpPath, getDefendMode and startDefend.
 */
public class RemoteBinderHolder {

    private static RemoteBinderHolder sInstance;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case 0x1A:
                reply.writeNoException();
                // The reply carries null when the dump could not be written.
                reply.writeString(writeAnrDump(MobileDubaApplication.getInstance(), "defend"));
                return true;
            case 0x1C:
                int mode = getDefendMode(data.readString());
                reply.writeNoException();
                reply.writeInt(mode);
                return true;
            case 0x1D:
                // The package name sent with the call is read and not used; the guard starts for
                // whichever package asked.
                data.readString();
                DefendManager.getInstance().startDefend();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    public static synchronized RemoteBinderHolder getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteBinderHolder();
        }
        return sInstance;
    }

    public IBinder getBinder() {
        return binder;
    }

    /** 1: the guard of this package must still be started; 2: nothing to do. */
    static int getDefendMode(String pkg) {
        // A null or foreign package name gives 2, since equals on the own name is false for both.
        if (!MobileDubaApplication.getInstance().getPackageName().equals(pkg)) {
            return 2;
        }
        // Mode 1 needs both conditions: the guard is enabled and DefendService is not running yet.
        // For example, enabled but already started gives 2.
        return DefendState.getInstance().isEnabled() && !DefendService.isServiceStarted() ? 1 : 2;
    }

    /** Writes the stacks of this process's threads to a file and returns its path, or null. */
    public static String writeAnrDump(Context context, String name) {
        // The file lives in the cache dir and is named after name, e.g. "defend" gives
        // anr_defend.txt. FileWriter truncates it, so each dump replaces the last one.
        File file = new File(context.getCacheDir(), "anr_" + name + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            // Thread.getAllStackTraces is a snapshot of the live threads taken at this call.
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                writer.write("\t" + e.getKey() + "\n");
                for (StackTraceElement s : e.getValue()) {
                    writer.write("\t\t" + s + "\n");
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, from opening the file to a single write, yields null instead of a path.
            return null;
        } finally {
            // Closing here covers both the return path and the failure path; an error while
            // closing is ignored and leaves the result unchanged.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
