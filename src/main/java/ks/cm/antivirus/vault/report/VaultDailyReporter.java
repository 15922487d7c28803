package ks.cm.antivirus.vault.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultPrefs;

/**
 * The vault's daily counters: photos in the vault, photos added since the last report, photos
 * added from other apps.
 */
public class VaultDailyReporter extends InfocEvent {

    @Override
    public String getEventName() {
        return "cmsecurity_vault_daily";
    }

    @Override
    public String toString() {
        VaultPrefs prefs = VaultPrefs.getInstance();
        return "photos=" + VaultConfig.getVaultFileCount()
                + "&newphotos=" + prefs.getDailyReportCount()
                + "&externaladds=" + prefs.getExternalAddCount()
                + "&ver=1";
    }

    public void report() {
        KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (client != null) {
            client.reportData(getEventName(), toString(), false, null);
        }
    }
}
