/*
 * Callback that receives the tag groups loaded by SettingQueryLoader, which delivers them on the
 * main thread.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import java.util.List;

import ks.cm.antivirus.notification.intercept.model.TagGroup;

public interface QueryListener {
    void onQueryFinished(List<TagGroup> settingData);
}
