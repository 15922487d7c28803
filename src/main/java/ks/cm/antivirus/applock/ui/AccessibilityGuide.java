package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.tutorial.AccessibilityPermTutorialActivity;

/**
 * Opens the system accessibility settings so the user can turn on the app lock service,
 * optionally with the tutorial page over them.
 */
public class AccessibilityGuide {
    private final Activity activity;

    public AccessibilityGuide(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean showTutorial) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (showTutorial) {
            Intent tutorial = new Intent(activity, AccessibilityPermTutorialActivity.class);
            tutorial.putExtra(AccessibilityPermTutorialActivity.LAYOUT_ID, R.layout.ci);
            activity.startActivity(tutorial);
        }
    }
}
