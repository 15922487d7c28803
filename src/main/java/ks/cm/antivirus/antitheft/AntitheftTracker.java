/*
 * Singleton whose refresh reads two global settings and passes them to the reporter: 1 or 0 for
 * whether an anti-theft email is stored, then the lock flag as stored.
 */
package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.report.AntitheftReporter;
import ks.cm.antivirus.main.GlobalPref;

/** Reports the anti-theft state when its screen refreshes. */
public class AntitheftTracker {
    private static final AntitheftTracker sInstance = new AntitheftTracker();

    public static AntitheftTracker getInstance() {
        return sInstance;
    }

    public void refresh() {
        AntitheftReporter.getInstance().report(GlobalPref.getInstance().hasAntiThiefEmail() ? 1 : 0,
                GlobalPref.getInstance().getAntitheftLockFlag());
    }
}
