/*
 * Holds process-wide switches for realtime protection and three URL notice kinds, seeded from
 * GlobalPref when the class loads, and a ContentObserver base that coalesces change notifications
 * into one delayed refresh while any switch is on.
 */
package ks.cm.antivirus.defend.prefs;

import android.database.ContentObserver;
import android.os.Handler;

import ks.cm.antivirus.main.GlobalPref;

public abstract class ProtectionStateObserver extends ContentObserver {
    private static boolean realtimeEnabled = GlobalPref.getInstance().isSafeBrowsing();
    private static boolean urlNoticeEnabled = GlobalPref.getInstance().isFinancialUrlClean();
    private static boolean traceNoticeEnabled = GlobalPref.getInstance().isXxxUrlClean();
    private static boolean notifyEnabled = GlobalPref.getInstance().isMedicalUrlClean();
    
    private static Runnable disableRunnable;
    private static boolean suppressed = false;

    private Runnable refreshRunnable;
    private Handler handler;
    
    static{
        disableRunnable = new DisableRunnable();
        
        // Class loading clears the solving-URL-problem flag, so it starts false in each process.
        GlobalPref.getInstance().setSolvingUrlProblem(false);
    }
    
    public static boolean isRealtimeEnabled() {
        return realtimeEnabled;
    }
    
    /**
     * Setters change only the in-memory value; GlobalPref is not written.
     */
    public static void setRealtimeEnabled(final boolean enabled){
        realtimeEnabled = enabled;
    }

    public static boolean isAnyNoticeEnabled() {
        return urlNoticeEnabled || traceNoticeEnabled || notifyEnabled;
    }
    
    public static boolean isProtectionEnabled() {
        return isRealtimeEnabled() || isAnyNoticeEnabled();
    }

    public static void setUrlNoticeEnabled(final boolean enabled) {
        urlNoticeEnabled = enabled;
    }

    public static void setTraceNoticeEnabled(final boolean enabled) {
        traceNoticeEnabled = enabled;
    }

    public static void setNotifyEnabled(final boolean enabled) {
        notifyEnabled = enabled;
    }

    public static void setSuppressed(final boolean enabled) {
        suppressed = enabled;
    }
    
    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);

        if (isProtectionEnabled() && handler != null) {
            // Dropping all pending posts first means a burst of changes yields one refresh, 250 ms
            // after the last change. With no handler nothing is scheduled.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshRunnable, 250);
        }
    }
    
    protected ProtectionStateObserver(){
        // No Handler is given, so ContentObserver delivers onChange directly instead of posting
        // it.
        super(null);
    }
}
