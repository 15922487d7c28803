package ks.cm.antivirus.adware.result;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ks.cm.antivirus.neweng.DataInterface;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.virusinfo.db.VirusDatabase;
import ks.cm.antivirus.virusinfo.db.VirusDescription;

/**
 * Reads the adware part of a scan result. A detection named "Adware.<module>[;<module>...]" counts
 * its modules; the description comes from the virus library.
 */
public class AdwareResultLoader {

    private final VirusDatabase database;

    public AdwareResultLoader(Context context) {
        database = new VirusDatabase(context);
    }

    public void open() {
        database.open();
    }

    public void close() {
        database.close();
    }

    /** Null when the result is not adware. */
    public AdwareResult getResult(IApkResult apkResult) {
        DataInterface.IVirusData data = apkResult != null ? apkResult.getVirusData() : null;
        String name = data != null ? data.getVirusName() : null;
        if (TextUtils.isEmpty(name) || !name.toLowerCase(Locale.US).startsWith("adware")) {
            return null;
        }
        AdwareResult result = new AdwareResult();
        int dot = name.indexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            result.adCount = name.substring(dot + 1).split(";").length;
        }
        VirusDescription desc = database.getVirusDescription(name);
        result.description = desc.description;
        return result;
    }
}
