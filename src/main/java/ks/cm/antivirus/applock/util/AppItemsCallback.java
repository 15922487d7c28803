/*
 * Receives the item list that LoadAppItemsTask delivers when it finishes.
 */
package ks.cm.antivirus.applock.util;

import java.util.List;

public interface AppItemsCallback {
    public void onItemsLoaded(List<AppItem> result);
}
