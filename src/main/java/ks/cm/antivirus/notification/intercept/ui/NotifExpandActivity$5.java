package ks.cm.antivirus.notification.intercept.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.report.BoxReport;
import ks.cm.antivirus.utils.ToastUtils2;

class NotifExpandActivity$5 implements NotifExpandCallback {
    final NotifExpandActivity activity;

    NotifExpandActivity$5(NotifExpandActivity notifExpandActivity) {
        this.activity = notifExpandActivity;
    }

    /**
     * Marks the record as user-modified before storing it for the package.
     */
    void saveInterceptRecord(int operate, String pkg) {
        InterceptConfig config = new InterceptConfig();
        config.setPackageName(pkg);
        config.setInterceptType(operate);
        config.setUserModified(Boolean.valueOf(true));
        InterceptRecordStore.getInstance().save(config);
    }

    /**
     * Stores which group and child text has focus; dispatchTouchEvent reads it to collapse that
     * group.
     */
    public void onItemChanged(int groupPosition, int childPosition, boolean isGainedForcus) {
        if (this.activity.mAdapter != null) {
            this.activity.mHasFocusOnInterceptText = isGainedForcus;
            this.activity.mCurrentFocusInterceptTextType = childPosition;
            this.activity.mCurrentFocusGroupPosition = groupPosition;
        }
    }

    /**
     * Level mapping: 0 becomes 3, 2 becomes 1, and any other level falls back to 0.
     */
    public void onSelected(int groupPosition) {
        if (this.activity.mAdapter != null) {
            NotificationGroup group = this.activity.mAdapter.getGroupItem(groupPosition);
            if (group != null) {
                int currentLevel = group.getLevel();
                int level = 0;
                if (currentLevel == 0) {
                    level = 3;
                } else if (currentLevel == 2) {
                    level = 1;
                }
                group.setLevel(level);
                this.activity.mAdapter.setGroupState(groupPosition, level);
            }
        }
    }

    /**
     * Child 1 stores intercept type 0, reports 9 and sets level 0. Child 3 stores type 1, reports
     * 8 and sets level 2. Any other child shows an empty toast and sets level 0. Store writes run
     * off the main thread. The animation flag stays false until onConfirm.
     */
    public void onPageChanged(int groupPosition, int childPosition) {
        int action = 0;
        if (this.activity.mAdapter != null) {
            this.activity.mGroupAnimationFinished = false;
            NotificationGroup group = this.activity.mAdapter.getGroupItem(groupPosition);
            String toastText = "";
            final String pkg = getGroupPackageName(group);
            if (childPosition == 1) {
                toastText = this.activity.getResources().getString(R.string.d3, new Object[]{getAppLabel(group)});
                new Thread(new NotifExpandActivity$5$1(this, pkg), "noti_asyncUpdateConfig").start();
                new BoxReport((byte) 9, pkg).send();
            } else if (childPosition == 3) {
                toastText = this.activity.getResources().getString(R.string.d2, new Object[]{getAppLabel(group)});
                action = 2;
                new Thread(new NotifExpandActivity$5$2(this, pkg), "noti_asyncUpdateConfig").start();
                new BoxReport((byte) 8, pkg).send();
            }
            ToastUtils2.show(toastText);
            group.setLevel(action);
            this.activity.mAdapter.setGroupState(groupPosition, action);
        }
    }

    public void onConfirm() {
        this.activity.mGroupAnimationFinished = true;
    }

    /**
     * Falls back to the package name when the app is not installed, and returns null for a null
     * group.
     */
    private String getAppLabel(NotificationGroup group) {
        ApplicationInfo appInfo = null;
        String label = null;
        if (group != null) {
            String pkg = getGroupPackageName(group);
            label = pkg;
            PackageManager pm = this.activity.getPackageManager();
            try {
                appInfo = pm.getApplicationInfo(pkg, 128);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (appInfo != null) {
                label = (String) pm.getApplicationLabel(appInfo);
            } else {
                label = pkg;
            }
        }
        return label;
    }

    /**
     * The key of the first item is taken as the package; an empty group gives "".
     */
    private String getGroupPackageName(NotificationGroup group) {
        if (group.getItems().size() > 0) {
            NotificationMessage message = (NotificationMessage) group.getItems().get(0);
            if (message != null) {
                return message.getKey();
            }
        }
        return "";
    }
}
