package ks.cm.antivirus.applock.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.launcher.ActivityLauncher;
import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.SecurityCheckUtil;

import java.lang.reflect.Method;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * A {@link BroadcastReceiver} that handles actions performed on a notification
 * related to a particular app.
 *
 */
public class HiddenNotificationActionReceiver extends CmsBaseReceiver {

  private static final String EXTRA_ORIGINAL_CONTENT_INTENT = "original_content_intent";
  private static final String EXTRA_IS_REMOVAL = "deleted";
  /**
   * Used as request codes, so a package's click and removal intents stay distinct even though both
   * use the package name as their action.
   */
  private static final int ACTION_CLICKED = 0;
  private static final int ACTION_DELETED = 1;

  /**
   * Creates a broadcast PendingIntent that delivers the original content intent back to
   * this receiver.
   *
   * @param packageName the name of the package that originated this intent.
   * @param originalContent the original content intent.
   * @return a new PendingIntent.
   */
  static PendingIntent createLaunchPendingIntentForApp(
          String packageName, PendingIntent originalContent) {
    Intent intent = getBaseIntentForApp(packageName);
    intent.putExtra(EXTRA_ORIGINAL_CONTENT_INTENT, originalContent);
    // Applied only on API level 18.
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
      intent.setPackage(packageName);
    }
    // FLAG_UPDATE_CURRENT makes a newer click intent for the same package replace the stored
    // original content intent.
    return PendingIntent.getBroadcast(MobileDubaApplication.getInstance(), ACTION_CLICKED, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private static Intent getBaseIntentForApp(String packageName) {
    Intent intent = new Intent(MobileDubaApplication.getInstance(), HiddenNotificationActionReceiver.class);
    // Use the package name as the action so each app has a uniquely identified intent.
    intent.setAction(packageName);
    return intent;
  }

  /**
   * Creates a broadcast PendingIntent that represents the app's removal of notifications.
   *
   * @param packageName the name of the package that originated this intent.
   * @return a new PendingIntent.
   */
  static PendingIntent createRemovalPendingIntentForApp(String packageName) {
    Intent intent = getBaseIntentForApp(packageName);
    intent.putExtra(EXTRA_IS_REMOVAL, true);
    return PendingIntent.getBroadcast(MobileDubaApplication.getInstance(), ACTION_DELETED, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private Intent resolveIntentFromPendingIntent(PendingIntent pendingIntent) {
      Intent intent = null;
    try {
        //PendingIntent#getIntent is a hidden method so that we can only access it through reflection.
        Method pendingIntentGetIntentMethod = PendingIntent.class.getDeclaredMethod("getIntent");
        intent = (Intent) pendingIntentGetIntentMethod.invoke(pendingIntent);
    } catch (Exception exp) {
      /* Catch every Exception. */
    }
    return intent;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onSyncReceive(Context context, Intent intent) {
    SecurityCheckUtil.checkIntent(intent);
    // The action carries the package name, so an intent without an action cannot be routed.
    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }

    String packageName = intent.getAction();
    // The hidden count is reset for both clicks and removals, which is why this runs before the
    // removal check.
    AppLockPrefs.getInstance().setHiddenNotificationCount(packageName, 0);
    if (intent.hasExtra(EXTRA_IS_REMOVAL)) {
      // Don't do anything when the notification was removed.
      return;
    } 
    
    // This one package is launched directly. If it has no launch intent, an explicit component is
    // used instead.
    if (packageName.equals("com.facebook.orca")) {
        Intent m_intent = MobileDubaApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (m_intent == null) {
            m_intent = Intent.makeMainActivity(new ComponentName("com.facebook.orca", "com.facebook.orca.auth.StartScreenActivity"));
        }  
        // NEW_TASK is required because a receiver has no activity context to start from.
        m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(MobileDubaApplication.getInstance(), m_intent);
    } else {
        // Send off the original content intent.
        try {
            // A missing extra yields null. The send then throws, the exception is caught, and the
            // click does nothing.
            PendingIntent originalContentIntent = intent.getParcelableExtra(EXTRA_ORIGINAL_CONTENT_INTENT);
            originalContentIntent.send();
        } catch (Exception exp) {
      /* Catch every Exception. */
        }
   }
  }

}
