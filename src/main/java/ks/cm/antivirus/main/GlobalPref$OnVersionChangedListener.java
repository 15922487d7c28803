package ks.cm.antivirus.main;

/** Told by GlobalPref.saveVersionCodeAsync when the installed version differs from the stored one. */
public interface GlobalPref$OnVersionChangedListener {
    /** First run: no version was stored yet. */
    void onVersionChanged(int curVersion);

    /** Upgrade (or downgrade) from oldVersion. */
    void onVersionChangedFrom(int oldVersion, int curVersion);
}
