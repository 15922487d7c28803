package ks.cm.antivirus.feature.api;

import android.app.Activity;
import android.content.Intent;

/**
 * The vault as the rest of the app sees it: its screen, its own password, its first-shot and status
 * flags, and the service commands it takes.
 */
public interface VaultController {
    boolean isEnabled();

    Class<? extends Activity> getVaultActivityClass();

    void showPromotion(Activity activity);

    String getPassword();

    void setPassword(String password);

    boolean isUsingPasscode();

    void setUsePasscode(boolean usePasscode);

    int getFirstShotState();

    void setFirstShotState(int state);

    int getStatusFlag();

    void setStatusFlag(int flag);

    int getItemCount();

    boolean accepts(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void flush();
}
