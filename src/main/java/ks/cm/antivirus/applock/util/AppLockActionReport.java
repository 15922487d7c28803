/*
 * Builds one app-lock action event on top of InfocEvent. The constructor stores the action code
 * and app name, and checks once whether external storage is removable. getEventName supplies a
 * fixed event name. toString serializes all six fields as an ampersand-joined key=value string.
 */
package ks.cm.antivirus.applock.util;

import android.os.Build;
import android.os.Environment;

import ks.cm.antivirus.report.InfocEvent;

public class AppLockActionReport extends InfocEvent {
    private int action;
    private String appName;
    private int password = 0;
    // 使用的主题名称(主题名称字符串)
    private String theme = "";
    // 使用的锁定开机时间(int)
    private int lockTime = 0;
    // 开启应用锁时是否插着SD（能不能取出）（int）
    private boolean storageRemovable = false;

    public AppLockActionReport(final int action, final String appName) {
        super();
        this.action = action;
        this.appName = appName;
        // The value is sampled once at construction, so the event records the storage state when
        // it was created, not when it is sent.
        storageRemovable = checkStorageRemovable();
    }

    /**
     * Returns false below Gingerbread, where Environment.isExternalStorageRemovable is
     * unavailable. Also returns false whenever the call throws, since every Throwable is
     * swallowed.
     */
    private boolean checkStorageRemovable() {
        boolean result = false;

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                result = Environment.isExternalStorageRemovable();
            }
        } catch (Throwable e) {
        }

        return result;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_active";
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Booleans are written as 1 or 0. For example, action 3, app "x", default password, theme
        // and lockTime, and removable storage give
        // action=3&appname=x&password=0&theme=&locktime=0&storage_remove=1.
        stringBuffer.append("action=").append(action).append("&appname=").append(appName).append("&password=").append(password)
                .append("&theme=").append(theme).append("&locktime=").append(lockTime).append("&storage_remove=")
                .append(storageRemovable ? 1 : 0);
        return stringBuffer.toString();
    }
}
