/*
 * Contract for a dialog that DialogActivity shows inside itself and later dismisses.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.os.Bundle;

public interface DialogBuilder {

    void show(Activity activity, Bundle extras);

    void dismiss();
}
