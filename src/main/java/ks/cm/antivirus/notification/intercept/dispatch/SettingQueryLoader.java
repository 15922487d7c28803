/*
 * Loads notification setting groups on a background thread, hands them to a listener on the main
 * thread, and saves a user's per-package intercept choice. The listener is read only when the
 * posted result runs. One that is set or replaced before then still receives the result, while a
 * null listener drops it silently.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.model.NotificationEntry;
import ks.cm.antivirus.notification.intercept.model.TagGroup;
import ks.cm.antivirus.notification.intercept.provider.SettingDataProvider;

public class SettingQueryLoader {
    /**
     * One handler bound to the main looper is shared by all instances.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    Context context;
    QueryListener listener;

    public SettingQueryLoader(Context context) {
        this.context = context;
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    public void startQuery() {
        // Each call starts a new thread. Overlapping queries can finish in any order, and each one
        // posts its own result.
        new Thread("thread-query-setting-data") {
            @Override
            public void run() {
                final List<TagGroup> data = SettingDataProvider.getInstance().getSettingGroupList(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQueryFinished(data);
                        }
                    }
                });
            }
        }.start();
    }

    public void saveSetting(NotificationEntry settingEntry) {
        // The entry's priority is stored as the intercept type and its title as the package name.
        saveRecord(settingEntry.getPriority(), settingEntry.getTitle());
    }

    private void saveRecord(int msgType, String pkgName) {
        final InterceptConfig config = new InterceptConfig();
        config.setPackageName(pkgName);
        config.setInterceptType(msgType);
        config.setUserModified(true);
        // The save runs on the caller's thread, not on the query thread.
        InterceptRecordStore.getInstance().save(config);
    }

}
