/*
 * Works out which app is in the foreground. getTopActivity returns a value stored by
 * setCachedTopActivity if there is one. Otherwise it tries the latest foreground event from
 * UsageStatsManager, which needs Lollipop or later and usage access. If that gives nothing, it
 * falls back to getRunningTasks on KitKat and below, or to getForegroundComponents on later
 * releases. getForegroundComponents scans running processes, reading hidden flags and processState
 * fields by reflection, and keeps at most two foreground or visible names. isProcessListLimited
 * checks whether the process list shows only this app and keeps the answer in static state.
 */
package ks.cm.antivirus.applock.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.alterel.security.util.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

// 获取satck top上的包名
public class TopActivityUtils {
    /**
     * While non-null, getTopActivity returns this without querying the system; setting it back to
     * null restores the live lookup.
     */
    private static ComponentName cachedTopActivity = null;
    /**
     * Kept across calls, so if the last minute holds no move-to-foreground event, the previous
     * result is returned again.
     */
    private static ComponentName lastUsageActivity = null;
    /**
     * Returned as the only entry when getForegroundComponents' first-process check fails.
     */
    private static final ComponentName recentsActivity = new ComponentName("com.android.systemui", "recents.RecentsActivity");
    /**
     * Cached after the first successful reflective lookup; a failed lookup leaves it null and is
     * retried on the next call.
     */
    private static Field flagsField;
    private static Field processStateField = null;
    /**
     * 0 means not yet computed, 1 means other apps' processes are visible, 2 means only this app's
     * processes are listed.
     */
    private static int processListState = 0;

    public static ComponentName getTopActivity(final Context context) {
        ComponentName topActivity = null;

        if (cachedTopActivity != null) {
            topActivity = cachedTopActivity;
        } else {
            try {
                final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean getFromStat = false;
                if (canUseUsageStats()) {
                    topActivity = queryTopActivityFromUsageStats();
                    getFromStat = true;
                }
                // Falls back when usage stats can't be used or found no foreground event.
                if (!getFromStat || topActivity == null) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        final List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                        if (rti != null && rti.size() > 0) {
                            topActivity = rti.get(0).topActivity;
                        }
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || DeviceUtils.needsProcessListCheck()) {
                        final List<ComponentName> componentNameList = getForegroundComponents(am, null);
                        if (componentNameList != null && componentNameList.size() > 0) {
                            final ComponentName newTopActivity = componentNameList.get(0);
                            // At this point topActivity is still the usage-stats result (null
                            // here). The first process's name is adopted only when
                            // AppLockHelper.isKeyguardTransition returns false for that pair.
                            if (newTopActivity != null && !AppLockHelper.isKeyguardTransition(topActivity, newTopActivity)) {
                                topActivity = newTopActivity;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying, such as a SecurityException from a system service,
                // makes the result null rather than propagating.
                topActivity = null;
            }
        }
        return topActivity;
    }

    public static void setCachedTopActivity(ComponentName componentName) {
        cachedTopActivity = componentName;
    }

    @TargetApi(21)
    private static ComponentName queryTopActivityFromUsageStats() {

        ComponentName topActivity = null;
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsService = (UsageStatsManager) MobileDubaApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsService != null) {

            // Looks back 60,000 ms, so an app that came to the front more than a minute ago is not
            // found here and lastUsageActivity keeps its old value.
            UsageEvents usageEvents = usageStatsService.queryEvents(ts - 1000 * 60, ts);
            if (usageEvents != null) {
                // A single Event object is refilled by getNextEvent on each loop pass.
                android.app.usage.UsageEvents.Event e = new android.app.usage.UsageEvents.Event();
                while (usageEvents.hasNextEvent()) {
                    usageEvents.getNextEvent(e);
                    // Events are read in order, so the last move-to-foreground event in the window
                    // wins, e.g. A then B gives B.
                    if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        lastUsageActivity = new ComponentName(e.getPackageName(), e.getClassName());
                    }
                }
                topActivity = lastUsageActivity;
            }
        }
        return topActivity;

    }

    @TargetApi(19)
    private static boolean hasUsageAccess() {
        return UsageStatsHelper.hasFullUsageAccess();
    }

    private static boolean canUseUsageStats() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        return hasUsageAccess();
    }


    /**
     * Reads the hidden flags field; bit 4 is what getForegroundComponents tests as "has an
     * activity".
     */
    private static int getProcessFlags(final ActivityManager.RunningAppProcessInfo pi) {
        // 读取失败时默认带有 activity 标志位 (4)
        int flags = 4;

        if (pi != null) {
            try {
                if (flagsField == null) {
                    flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
                }

                flags = flagsField.getInt(pi);

            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }

        return flags;
    }

    /**
     * Below Lollipop it returns 2 so the processState test in getForegroundComponents always
     * passes. If the field or the process is missing it returns 3, which fails that test.
     */
    private static int getProcessState(final ActivityManager.RunningAppProcessInfo pi) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 2;
        }
        if (processStateField == null) {
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        int state = 3;
        if (pi != null && processStateField != null) {

            try {
                state = processStateField.getInt(pi);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return state;
    }


    /**
     * The caller's list is reused and cleared, not copied. It returns null when no processes are
     * reported, otherwise a list of at most two entries.
     */
    public static List<ComponentName> getForegroundComponents(ActivityManager am, List<ComponentName> resultTail) {
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        if (runningApps == null || runningApps.size() <= 0) {
            resultTail = null;
        } else {
            if (resultTail == null) {
                resultTail = new ArrayList<ComponentName>();
            }

            resultTail.clear();

            // Above KitKat this is always true. On older releases the scan runs only if the first
            // process is foreground, the device needs the check, or it lacks flag bit 4; otherwise
            // the recents placeholder is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || runningApps.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || DeviceUtils.needsProcessListCheck()
                    || (getProcessFlags(runningApps.get(0)) & 4) <= 0) {
                for (ActivityManager.RunningAppProcessInfo app : runningApps) {
                    // 在显示的application里面
                    boolean inforGrandCondition = (getProcessFlags(app) & 4) > 0;
                    // A process counts only when it has an activity, has no importance reason, and
                    // is in processState 2.
                    if (inforGrandCondition
                            && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN
                            // 前台应用的 processState 为 2
                            && getProcessState(app) == 2) {
                        if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            String pn = null;

                            // Uses the first package in the process, except that devices flagged
                            // by useSettingsProcessName report the settings process by its process
                            // name.
                            if ((null != app.pkgList) && (app.pkgList.length > 0) && !(DeviceUtils.useSettingsProcessName()
                                    && app.processName.toLowerCase().equals("com.android.settings"))) {
                                pn = app.pkgList[0];
                            } else {
                                pn = app.processName;
                            }

                            // This one named process is skipped when it is merely visible; it is
                            // kept only when truly foreground.
                            if ((app.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                                    && (app.processName.equalsIgnoreCase("com.tencent.mobileqq"))) {
                                continue;
                            }

                            // There is no activity class here, so the package name fills both
                            // parts of the ComponentName.
                            resultTail.add(new ComponentName(pn, pn));
                        }
                    }

                    // 最多找两个前台的程序
                    if (resultTail.size() >= 2) {
                        break;
                    }
                }
            } else {
                // The resulting list has just this entry.
                resultTail.add(recentsActivity);
            }
        }

        return resultTail;
    }

    /**
     * After the first full scan, the cached state answers without calling the system again.
     */
    public static boolean isProcessListLimited() {
        if (processListState != 0) {
            return (2 == processListState);
        }

        ActivityManager am = (ActivityManager) MobileDubaApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or an empty list returns true without caching, so the next call
        // queries again.
        if (am == null) {
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> runnings = am.getRunningAppProcesses();
        if (runnings == null || runnings.size() <= 0) {
            return true;
        }

        int processCount = 0;
        if (runnings != null && runnings.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo proc : runnings) {
                if (proc != null) {
                    String pn;
                    if ((null != proc.pkgList) && (proc.pkgList.length > 0) && !(DeviceUtils.useSettingsProcessName()
                            && proc.processName.toLowerCase().equals("com.android.settings"))) {
                        pn = proc.pkgList[0];
                    } else {
                        pn = proc.processName;
                    }
                    // Counts processes whose resolved name is not this app's package, using the
                    // same name rule as getForegroundComponents.
                    if (!pn.equalsIgnoreCase(MobileDubaApplication.getInstance().getPackageName())) {
                        processCount++;
                    }
                }
            }
        }

        // Cached for later calls: 2 when the list holds only this app's processes, else 1.
        processListState = (processCount == 0 ? 2 : 1);
        return (0 == processCount);
    }

}
