/*
 * Receives the route's stored intent once the polled condition holds.
 */
package ks.cm.antivirus.applock.util.launcher;

import android.content.Intent;

public interface RouteCallback {

    void onResult(Intent intent);

}
