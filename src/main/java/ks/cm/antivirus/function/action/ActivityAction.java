package ks.cm.antivirus.function.action;

import android.app.Activity;

/**
 * An action run from a screen, such as "check for update".
 */
public interface ActivityAction {
    void execute(Activity activity);
}
