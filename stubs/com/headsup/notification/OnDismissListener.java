// Stand-in for the heads-up notification library: told when a heads-up notification goes away.
package com.headsup.notification;

public interface OnDismissListener {
    void onDismiss(DismissType type);
}
