package ks.cm.antivirus.main;

import ks.cm.antivirus.utils.VersionUtils;

/**
 * Runs on version changes detected by GlobalPref, then flushes the vault.
 */
class MobileDubaApplicationProxy$3 implements GlobalPref.OnVersionChangedListener {
    final MobileDubaApplicationProxy proxy;

    MobileDubaApplicationProxy$3(final MobileDubaApplicationProxy this$0) {
        super();
        proxy = this$0;
    }

    @Override
    public void onVersionChanged(final int curVersion) {
        GlobalPref.getInstance().importPrefs();
        GlobalPref.getInstance().migrateVersion(VersionUtils.formatVersion(curVersion));

        GlobalPref.getInstance().setIntroPageFlag(proxy.startMode);
        proxy.flushVault();
    }

    @Override
    public void onVersionChangedFrom(final int oldVersion, final int curVersion) {
        GlobalPref.getInstance().migrateVersion(VersionUtils.formatVersion(curVersion));
        // Example: 10003019 / 10000 = 1000 and 10003019 / 10000000 = 1. The intro flag is raised
        // only when the 10000-bucket grows and startMode exceeds the stored flag.
        final int OLD = oldVersion / 10000;
        final int NEW = curVersion / 10000;
        final int MAJOR = oldVersion / 10000000;
        if (NEW > OLD && proxy.startMode > GlobalPref.getInstance().getIntroPageFlag()) {
            GlobalPref.getInstance().setIntroPageFlag(proxy.startMode);
            GlobalPref.getInstance().setIntroPageShowed(false);
        }
        // Versions whose top bucket is below 3 get their anti-scan time reset.
        if (MAJOR < 3) {
            GlobalPref.getInstance().resetAntiScanTime();
        }
        GlobalPref.getInstance().setAboutWechatNew(false);
        proxy.flushVault();
    }
}
