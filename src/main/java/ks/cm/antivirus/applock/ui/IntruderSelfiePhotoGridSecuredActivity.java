/*
 * An activity whose onCreate only calls the base class. Its private report helper sends one fixed
 * AppLockPhotoReport through AppLockReporter, and only when the given source is neither null nor
 * empty.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import ks.cm.antivirus.applock.report.AppLockPhotoReport;
import ks.cm.antivirus.applock.util.AppLockReporter;

public class IntruderSelfiePhotoGridSecuredActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void report(String source) {
        if (!TextUtils.isEmpty(source)) {
            AppLockPhotoReport infocReport = new AppLockPhotoReport(115, "0", 3);
            AppLockReporter.reportEvent(infocReport, 2);
        }
    }
}
