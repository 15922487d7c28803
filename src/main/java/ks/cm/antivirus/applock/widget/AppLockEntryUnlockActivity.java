/*
 * Launches the app-lock verification screen when the widget's unlock entry is opened, and then
 * closes itself. All the work happens in onResume: it records a widget report, picks passcode or
 * pattern verification from the saved preferences, starts AppLockCheckPasswordHostActivity with
 * title texts and widget flags, and finishes. The activity shows no UI of its own, so every resume
 * starts a new verification screen.
 */
package ks.cm.antivirus.applock.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockEntryUnlockActivity extends Activity {
    public static final String EXTRA_UNLOCK_APP = "unlock_app";
    private static final String TAG = "AppLockEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event is reported on every resume, not once per creation, so returning to this
        // activity reports again.
        AppLockReporter.reportWidget(1, 1);

        Intent intent;

        // check if passcode exists then go to check passcode else go to check pattern
        if (AppLockPrefs.getInstance().hasPasscode()) {
            // A passcode takes priority, so pattern verification is used only when no passcode is
            // stored. The two branches differ only in the verify mode and the launch_from_applock
            // extra.
            intent = new Intent(MobileDubaApplication.getInstance(), AppLockCheckPasswordHostActivity.class);
            // The mode is passed as an enum ordinal, so the receiving side must decode it with the
            // same VerifyMode ordering.
            intent.putExtra("extra_password_implementation", VerifyMode.PASSCODE.ordinal());
            intent.putExtra("extra_title", MobileDubaApplication.getInstance().getString(R.string.pm));
            intent.putExtra("extra_main_title", MobileDubaApplication.getInstance().getString(R.string.hg));
            intent.putExtra("extra_subtitle", MobileDubaApplication.getInstance().getString(R.string.hb));
            intent.putExtra("extra_from_widget", true);
            // Asks the verification screen to close itself when it leaves the foreground, rather
            // than stay behind in the task.
            intent.putExtra("finish_on_pause", true);
            // NEW_TASK is required because the intent is built on the application context, not on
            // this activity.
            intent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            intent = new Intent(MobileDubaApplication.getInstance(), AppLockCheckPasswordHostActivity.class);
            intent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
            intent.putExtra("extra_title", MobileDubaApplication.getInstance().getString(R.string.pm));
            intent.putExtra("extra_main_title", MobileDubaApplication.getInstance().getString(R.string.hg));
            intent.putExtra("extra_subtitle", MobileDubaApplication.getInstance().getString(R.string.hb));
            // This extra is set only on the pattern path.
            intent.putExtra("launch_from_applock", true);
            intent.putExtra("extra_from_widget", true);
            intent.putExtra("finish_on_pause", true);
            intent.addFlags(ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        // The verification screen starts before finish(), so this entry activity never stays in
        // the back stack under it.
        startActivity(intent);

        finish();
    }
}
