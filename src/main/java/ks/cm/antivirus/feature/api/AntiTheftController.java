/*
 * Lists what the rest of the app calls on the anti-theft feature without depending on its
 * implementation; callers hold an object of this type. Some methods take an Activity or Context to
 * act on. Others take a received intent with its receiver, a registration id or a purchase result
 * string. A few take only int report values or nothing at all.
 */
package ks.cm.antivirus.feature.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The anti-theft feature as the rest of the app sees it.
 */
public interface AntiTheftController {
    void openAntitheftPage(Activity activity, boolean shouldFinishActivity);

    boolean isAntitheftAvailable(Context context);

    boolean isEnabled(Context context);

    boolean isFindFamilyEnabled(Context context);

    void launchWithPasswordCheck(Context context, Intent launchAfter);

    void reportEvent20();

    void reportEvent21();

    void reportEvent22();

    void reportProtectionLevel(int selectedProtectionLevelTag, int protectionLevelTag);

    void reportLockMode(int lockMode, int activated);

    void onPasswordFailed();

    void onPatternSetupStart();

    void onPatternConfirmStart();

    void syncPassword();

    void logout();

    void disable();

    void handleSms(Intent intent, BroadcastReceiver receiver);

    void registerGcm();

    void handleGcmRegId(String regid);

    void handleIapResult(String iapresult);
}
