/*
 * Tracks Android runtime permission requests and stores a status for each permission in
 * PermissionStatusStore, then either shows the system permission dialog or opens the app's details
 * settings screen with a guide window. Request calls go through doRequestPermissions, which
 * remembers the permissions under their request code and counts how often each was asked for. It
 * then picks a route from the stored statuses. The activity's result callback writes the new
 * statuses and drops the tracked entry. init must run before any settings guide is built.
 * openPermissionSettings shows the guide and polls the live grant state until the listener is told
 * the outcome.
 */
package ks.cm.antivirus.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.AppDebug;
import com.alterel.PermissionStatusStore;
import com.alterel.thread.SharedAsyncThread;
import com.alterel.security.util.Validate;

import ks.cm.antivirus.common.ui.PermissionTutorialWindow;
import ks.cm.antivirus.common.ui.TutorialListener;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManager {
    /**
     * Set only by init; buildGuideText checks it with Validate, so a settings guide cannot be
     * built before init runs.
     */
    private static boolean initialized = false;

    /**
     * Format strings for guide text naming one to four groups, picked by group count minus one
     * (slots 0 to 3).
     */
    private static int[] guideFormatResIds = null;
    /**
     * Left at -1 until init runs; it is used only when above 0, otherwise the fallback guide text
     * stays empty.
     */
    private static int	defaultGuideTitleRes = -1;
    /**
     * Label resources indexed by group index, so they need six slots in the order of the group
     * fields below.
     */
    private static int[] groupNameResIds = null;

    /**
     * These values are bit positions in getGroupsMask and slots in groupNameResIds. The static
     * block copies them into groupIndexByName once, when the class loads, so later assignments do
     * not reach the map.
     */
    public static int cameraGroup = 0;
    public static int contactsGroup = 1;
    public static int locationGroup = 2;
    public static int phoneGroup = 3;
    public static int smsGroup = 4;
    public static int storageGroup = 5;

    /** Slots of the six group names passed to init, in the order of the group indexes above. */
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int INDEX_FOURTH = 3;
    public static final int INDEX_FIFTH = 4;
    public static final int INDEX_SIXTH = 5;

    /**
     * Holds the permissions last requested under each request code. A non-silent
     * doRequestPermissions adds the entry and a result callback removes it. A new request with the
     * same code replaces the old entry.
     */
    private static android.support.v4.util.ArrayMap<Integer, String[]> permissionsByRequestCode =
            new android.support.v4.util.ArrayMap<Integer, String[]>(5);
    /**
     * Groups that are not listed here get null from get, which each caller handles in its own way.
     */
    private static android.support.v4.util.ArrayMap<String, Integer> groupIndexByName =
            new android.support.v4.util.ArrayMap<String, Integer>(9);

    static {
        groupIndexByName.put(Manifest.permission_group.CAMERA, cameraGroup);
        groupIndexByName.put(Manifest.permission_group.CONTACTS, contactsGroup);
        groupIndexByName.put(Manifest.permission_group.LOCATION, locationGroup);
        groupIndexByName.put(Manifest.permission_group.PHONE, phoneGroup);
        groupIndexByName.put(Manifest.permission_group.SMS, smsGroup);
        groupIndexByName.put(Manifest.permission_group.STORAGE, storageGroup);
    }

    /**
     * Without this call, buildGuideText fails its check, and getGroupLabel cannot read labels for
     * known groups.
     */
    public static void init(int defaultTitle, int[] guideFormatResIds, int[] groupNameResIds) {
        PermissionManager.defaultGuideTitleRes = defaultTitle;
        PermissionManager.guideFormatResIds = guideFormatResIds;
        PermissionManager.groupNameResIds = groupNameResIds;

        initialized = true;
    }

    /**
     * Returns "" for a group not in groupIndexByName. For example, Manifest.permission_group.SMS
     * maps to index 4 and returns the string groupNameResIds[4].
     */
    public static String getGroupLabel(Context context, String permGroup) {
        String result = "";

        Integer groupIndex = groupIndexByName.get(permGroup);
        if (groupIndex != null) {
            result = context.getString(groupNameResIds[groupIndex]);
        } else {
            if (AppDebug.DEBUG) {
                Log.d("PermissionMgr", "Unexpected permission group " + permGroup);
            }
        }

        return result;
    }

    /**
     * Sets bit 1 << index for each permission's group: a camera and an SMS permission give 1 | 16
     * = 17. An unknown permission, or a group outside the map, throws and ends the loop. The
     * result then keeps only the bits set before it, so [camera, unknown, SMS] gives 1.
     */
    public static int getGroupsMask(Context context, String[] perms) {
        int result = 0;

        PackageManager pm = context.getApplicationContext().getPackageManager();

        try {
            for (String perm: perms) {
                String group = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA).group;
                result |= (1 << groupIndexByName.get(group));
            }
        } catch (NameNotFoundException | NullPointerException e) {
        }

        return result;
    }

    /**
     * 获取指定权限所属的权限分组
     * @param context
     * @param permName 权限名称
     * @return 所指定权限所归属的权限分组的名称
     */
    public static String getPermissionGroup(Context context, String permName) {
        // Returns "" when the permission is unknown; otherwise it returns the group field of the
        // PermissionInfo, which can be null.
        PackageManager pm = context.getApplicationContext().getPackageManager();

        String result = "";
        try {
            result = pm.getPermissionInfo(permName, PackageManager.GET_META_DATA).group;
        } catch (NameNotFoundException e) {
        }
        return result;
    }

    /**
     * 获取指定权限所属的权限分组
     * @param context
     * @param perm 权限名字
     * @return 权限所属分组的索引
     */
    private static int getGroupIndex(Context context, String perm) {
        // -1 covers both an unknown permission and a group outside groupIndexByName;
        // buildGuideText then indexes groupNameResIds with -1, and its catch falls back to the
        // default title.
        PackageManager pm = context.getApplicationContext().getPackageManager();

        int result = -1;
        try {
            String group = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA).group;
            Integer groupIndex = groupIndexByName.get(group);
            if (groupIndex != null) {
                result = groupIndex;
            }
        } catch (NameNotFoundException e) {
        }

        return result;
    }

    //-----------------------------------------------------------------------------------------------------------
    // HANDLE PERMISSION GRANTED RESULT
    //-----------------------------------------------------------------------------------------------------------

    /**
     * This function should be called in the onRequestPermissionResult callback in an activity. It
     * handles the granted/denied callback and updates the permission status in PermissionStatusStore.
     * The granted permissions are then reported to the defend service from a worker thread.
     */
    @TargetApi(23)
    public static void onRequestPermissionsResult(Activity fragmentActivity, int requestCode, final String[] permissions, final int[] grantResults) {
        // Below Android M there is no runtime dialog, so the callback is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null && permissions.length != 0) {
                updatePermissionStatusNormal(fragmentActivity, requestCode, permissions, grantResults);

                // Only the application context is handed to the posted task, so the worker thread
                // keeps no reference to the activity.
                final Context appContext = fragmentActivity.getApplicationContext();
                SharedAsyncThread.getDefault().post(new Runnable() {
                    @Override
                    public void run() {
                        PackageManager pm = appContext.getPackageManager();
                        // Collects every permission in the group of each granted permission. A
                        // permission already collected through an earlier group skips the lookup,
                        // and the set drops duplicates.
                        android.support.v4.util.ArraySet<String> permissionsInTheSameGroup = new android.support.v4.util.ArraySet<String>();
                        for (int i = 0; i < permissions.length; ++i) {
                            // grantResults is read at the same index as permissions, so both
                            // arrays must have the same length.
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                String perm = permissions[i];
                                if (!permissionsInTheSameGroup.contains(perm)) {

                                    try {
                                        String group = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA).group;
                                        List<PermissionInfo> permInfos = pm.queryPermissionsByGroup(group, PackageManager.GET_META_DATA);
                                        for (PermissionInfo permInfo: permInfos) {
                                            permissionsInTheSameGroup.add(permInfo.name);
                                        }
                                    } catch (NameNotFoundException e) {
                                    }
                                }
                            }
                        }

                        // Reports the granted groups' permissions to the service by explicit class
                        // name, with the granted flag, caller value 14 and the collected array.
                        Intent i = new Intent();
                        i.setClassName("com.alterel.security", "ks.cm.antivirus.defend.DefendService");
                        i.putExtra("extra_service_permission_granted", true);
                        i.putExtra("extra_srv_caller", 14);
                        i.putExtra("extra_granted_permissions", permissionsInTheSameGroup.toArray(new String[permissionsInTheSameGroup.size()]));

                        appContext.startService(i);
                    }
                });
            } else {
                // 有可能是因为在 HOME + (消息/权限管理) 时，触发权限窗口而导致 activity 退到后台
                // 此刻收到的权限回调是 (无选项，无反馈)
                updatePermissionStatusNeverAsk(fragmentActivity, requestCode);
            }
        }
    }

    /**
     * Stores each raw result (0 or -1) first. It then overwrites a denial with -2 when the system
     * would show no rationale. A denial with "don't ask again" therefore ends as -2, while a plain
     * first denial stays -1.
     */
    public static void updatePermissionStatusNormal(Activity fragmentActivity, int requestCode, final String[] permissions, final int[] grantResults) {
        if (AppDebug.DEBUG) {
            Log.d("PermissionMgr", "updatePermissionStatus normal case");
        }

        // 只要权限结果被返回了，就从跟踪中移除
        if (permissionsByRequestCode.containsKey(requestCode)) {
            permissionsByRequestCode.remove(Integer.valueOf(requestCode));
        }

        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];

            PermissionStatusStore.getInstance().setStatus(permission, grantResults[i]);

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                boolean neverAsk = !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity, permission);
                if (neverAsk) {
                    // -2: denied with "never ask again"
                    PermissionStatusStore.getInstance().setStatus(permission, -2);
                }
            }
        }
    }

    /**
     * Handles a callback with empty arrays by reading the tracked permissions for the code and
     * checking the live state. Granted permissions keep their stored value. Denied ones become -1
     * if a rationale would show, otherwise -2. Nothing happens if the code is not tracked.
     */
    private static void updatePermissionStatusNeverAsk(Activity fragmentActivity, int requestCode) {
        if (AppDebug.DEBUG) {
            Log.d("PermissionMgr", "updatePermissionStatus HOME + NEVER ASK CASE");
        }

        // 只要权限结果被返回了，就从跟踪中移除
        if (permissionsByRequestCode.containsKey(requestCode)) {
            String[] permissions = permissionsByRequestCode.get(requestCode);
            for (String permission : permissions) {
                // Read before any new write, so the check below sees the value from before this
                // callback.
                int staredStatus = getPermissionStatus(permission);

                int status = android.support.v4.content.PermissionChecker.checkSelfPermission(
                        fragmentActivity, permission);
                boolean neverAsk = !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(fragmentActivity,
                        permission);

                if (status == PackageManager.PERMISSION_DENIED) {
                    if (!neverAsk) {
                        PermissionStatusStore.getInstance().setStatus(permission, PackageManager.PERMISSION_DENIED);
                    } else {
                        // A permission with nothing stored (-3) is not marked never-ask, because
                        // the rationale flag is also false before the first request.
                        if (staredStatus != -3) {
                            if (AppDebug.DEBUG) {
                                Log.d("PermissionMgr", "HOME + NEVER ASK CASE, perm=" + permission);
                            }
                            PermissionStatusStore.getInstance().setStatus(permission, -2);
                        }
                    }
                }
            }

            permissionsByRequestCode.remove(Integer.valueOf(requestCode));
        }
    }

    /**
     * Empty names are skipped; the rest are checked live and returned in input order, giving an
     * empty array when all are granted.
     */
    public static String[] getNotGrantedPermissions(Context context, String... permissions) {
        ArrayList<String> notGrantedPermissions = new ArrayList<String>(permissions.length);

        for (int i = 0; i < permissions.length; ++i) {
            if (!TextUtils.isEmpty(permissions[i])) {
                int isGranted = android.support.v4.content.PermissionChecker.checkSelfPermission(context, permissions[i]);
                if (isGranted != PackageManager.PERMISSION_GRANTED) {
                    notGrantedPermissions.add(permissions[i]);
                }
            }
        }

        if (AppDebug.DEBUG) {
            if (notGrantedPermissions.size() > 0) {
                StringBuilder tmp = new StringBuilder("not granted permissions\n");
                for (int i = 0; i < notGrantedPermissions.size(); ++i) {
                    tmp.append("  ").append(notGrantedPermissions.get(i)).append(",");
                }

                Log.d("PermissionMgr", tmp.toString());
            }
        }

        return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
    }

    // Stored status: 0 granted, -1 denied, -2 never ask again, -3 nothing stored
    private static int getPermissionStatus(String permission) {
        // Any stored value other than 0, -1 or -2 comes back as -3, so callers see only those four
        // values.
        int staredStatus = PermissionStatusStore.getInstance().getStatus(permission, -3);
        if (staredStatus == PackageManager.PERMISSION_GRANTED) {
            return PackageManager.PERMISSION_GRANTED;
        } else if (staredStatus == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        } else if (staredStatus == -2) {
            return -2;
        } else if (staredStatus == -3) {
            return -3;
        } else {
            return -3;
        }
    }

    /**
     * Reads stored statuses only, not the live grant state, so a change made in settings shows up
     * only after a callback writes it.
     */
    public static int[] evaluatePermissions(Context context, String... permissions) {
        int[] result = new int[permissions.length];
        for (int i = 0; i < permissions.length; ++i) {
            result[i] = getPermissionStatus(permissions[i]);
        }

        if (AppDebug.DEBUG) {
            StringBuilder tmp = new StringBuilder("evaluatePermissions\n");
            for (int i = 0; i < result.length; ++i) {
                tmp.append("  " + permissions[i] + "=" + result[i] + "\n");
            }

            Log.d("PermissionMgr", tmp.toString());
        }

        return result;
    }

    /**
     * Counts share the PermissionStatusStore with permission statuses; the prefix keeps a count's
     * key apart from the permission's own key.
     */
    private static final String SHOW_COUNT_PREFIX = "permission_show_count_";

    /** How many times the request for this permission was shown. */
    public static String getPermissionShowCount(Context context, String permission) {
        // A permission that was never requested reads as "0".
        return String.valueOf(PermissionStatusStore.getInstance().getStatus(SHOW_COUNT_PREFIX + permission, 0));
    }

    /** The request code for this set of permissions: the mask of their groups. */
    public static int getRequestCode(Activity fragmentActivity, String[] permissions) {
        // Permissions spanning the same groups get the same code and so share one tracking entry;
        // an unresolvable first permission yields 0.
        return getGroupsMask(fragmentActivity, permissions);
    }

    /**
     * The settings screen and guide appear first; polling then starts regardless of whether guide
     * text was found.
     */
    public static void openPermissionSettings(Activity fragmentActivity, int actionScenario, PermissionPollListener listener, String... permissions) {
        showSettingsGuide(fragmentActivity, permissions);
        startPermissionPolling(fragmentActivity, actionScenario, listener, permissions);
    }

    /**
     * Action 0: settings guide if any permission is stored as never-ask, otherwise the system
     * dialog.
     */
    public static int requestPermissions(Activity fragmentActivity, int requestCode, String permissions[]) {
        return requestPermissions(fragmentActivity, 0, requestCode, permissions);
    }

    public static int requestPermissions(Activity fragmentActivity, int action, int requestCode, String permissions[]) {
        return doRequestPermissions(fragmentActivity, false, action, requestCode, permissions);
    }

    /**
     * Silent: no tracking, no count change and no dialog or guide; request code 0 is passed but
     * never used.
     */
    public static int checkPermissions(Activity fragmentActivity, int action, String permissions[]) {
        return doRequestPermissions(fragmentActivity, true, action, 0, permissions);
    }

    /**
     * Actions: 0 settings guide if any permission is marked never-ask, else system request;
     * 1 system request for the permissions not marked never-ask; 2 settings guide.
     * Results: 0 granted, 1 waiting for the system callback, 2 waiting for the settings guide.
     */
    private static int doRequestPermissions(Activity fragmentActivity, boolean silentCheck, int action, int requestCode, String permissions[]) {
        // Returns 0 (granted), 1 (waiting on the system callback) or 2 (waiting on the settings
        // guide).
        int result = 0;

        // An empty request is answered as granted without tracking anything.
        if (permissions.length == 0) {
            // 请求一个空集合则说明权限已经通过
            result = PackageManager.PERMISSION_GRANTED;
        } else {
            if (!silentCheck) {
                // Tracked before any dialog so that an empty-array callback can still find these
                // permissions.
                permissionsByRequestCode.put(requestCode, permissions);
                for (String permission : permissions) {
                    PermissionStatusStore.getInstance().setStatus(SHOW_COUNT_PREFIX + permission,
                            PermissionStatusStore.getInstance().getStatus(SHOW_COUNT_PREFIX + permission, 0) + 1);
                }
            }

            // Created only for action 1 and dereferenced only in that branch.
            ArrayList<String> supportlibPerms = (action == 1) ? new ArrayList<String>(permissions.length) : null;
            int[] status = evaluatePermissions(fragmentActivity, permissions);

            boolean shouldShowTipWindow = false;
            // Example: stored statuses A=-2 and B=-1. With action 1 only B goes to the system
            // dialog and the result is 1. With action 0 the guide opens for both and the result is
            // 2.
            for (int j = 0; j < permissions.length; ++j) {
                if (status[j] == -2) {
                    shouldShowTipWindow = true;
                } else if (action == 1) {
                    // permissions marked never-ask are left out of the system request
                    supportlibPerms.add(permissions[j]);
                }
            }

            switch (action) {
                case 0:
                    if (shouldShowTipWindow) {
                        if (AppDebug.DEBUG) {
                            Log.d("PermissionMgr", "grantPermissions - go CMS guide");
                        }

                        result = 2;

                        if (!silentCheck)
                            showSettingsGuide(fragmentActivity, permissions);
                    } else {
                        if (AppDebug.DEBUG) {
                            Log.d("PermissionMgr", "grantPermissions - go Android guide");
                        }

                        result = 1;

                        if (!silentCheck)
                            android.support.v4.app.ActivityCompat.requestPermissions(fragmentActivity, permissions, requestCode);
                    }
                    break;
                case 1:
                    // If every permission is stored as never-ask the list is empty, so the result
                    // is 0 and no dialog is shown.
                    if (supportlibPerms.size() == 0) {
                        result = PackageManager.PERMISSION_GRANTED;
                    } else {
                        result = 1;

                        if (!silentCheck) {
                            String[] targetPermissions = supportlibPerms.toArray(new String[0]);
                            android.support.v4.app.ActivityCompat.requestPermissions(fragmentActivity, targetPermissions, requestCode);
                        }
                    }
                    break;
                case 2:
                    result = 2;

                    if (!silentCheck)
                        showSettingsGuide(fragmentActivity, permissions);
                    break;
                // Unknown actions return 1 without showing anything.
                default:
                    result = 1;
                    break;
            }
        }

        return result;
    }

    /**
     * Starts the app's details settings screen first, then replaces any guide already showing. The
     * new window appears after 100 ms. If no text can be built, the window is dropped unshown.
     */
    private static void showSettingsGuide(Context context, String[] permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);

        if (guideWindow != null && guideWindow.isShowing()) {
            guideWindow.hideImmediately2();
        }

        // The dismiss listener clears the shared field, so the polling callbacks find no window to
        // hide afterwards.
        guideWindow = new PermissionTutorialWindow(context, new TutorialListener() {
            @Override
            public void onDismissed() {
                guideWindow = null;
            }
        });

        String content = buildGuideText(context, permissions);
        if (!TextUtils.isEmpty(content)) {
            guideWindow.showWithDelay(content, 100L);
        } else {
            guideWindow = null;
        }
    }

    /**
     * Collects distinct group indexes in first-seen order, then formats with
     * guideFormatResIds[count - 1] for one to four groups. Zero or more than four groups use the
     * default title. Example: camera, camera, SMS gives [0, 4] and uses format slot 1 with both
     * labels. A failure in the fallback itself leaves "".
     */
    private static String buildGuideText(Context context, String[] permissions) {
        Validate.isTrue(initialized, "PermissionManager is not init properly. Need to init before calling any method.");

        // Holds group indexes, not names; -1 is kept as a distinct entry.
        ArrayList<Integer> groupNames = new ArrayList<Integer>();
        for (int i = 0; i < permissions.length; ++i) {
            String perm = permissions[i];
            int groupIndex = getGroupIndex(context, perm);
            if (!groupNames.contains(groupIndex)) {
                groupNames.add(groupIndex);
            }
        }

        String result = "";

        try {
            try {
                if (AppDebug.DEBUG) {
                    Log.d("PermissionMgr", "tutorial item size : " + permissions.length);
                }

                switch (groupNames.size()) {
                case 0:
                    if (defaultGuideTitleRes > 0)
                        result = context.getString(defaultGuideTitleRes);
                    break;
                case 1:
                    result = String.format(
                            // format
                            context.getString(guideFormatResIds[0]),
                            // group 1
                            context.getString(groupNameResIds[groupNames.get(0)]));
                    break;
                case 2:
                    result = String.format(
                            // format
                            context.getString(guideFormatResIds[1]),
                            // group 1-2
                            context.getString(groupNameResIds[groupNames.get(0)]),
                            context.getString(groupNameResIds[groupNames.get(1)])
                            );
                    break;
                case 3:
                    result = String.format(
                            // format
                            context.getString(guideFormatResIds[2]),
                            // group 1-3
                            context.getString(groupNameResIds[groupNames.get(0)]),
                            context.getString(groupNameResIds[groupNames.get(1)]),
                            context.getString(groupNameResIds[groupNames.get(2)])
                            );
                    break;
                case 4:
                    result = String.format(
                            // format
                            context.getString(guideFormatResIds[3]),
                            // group 1-4
                            context.getString(groupNameResIds[groupNames.get(0)]),
                            context.getString(groupNameResIds[groupNames.get(1)]),
                            context.getString(groupNameResIds[groupNames.get(2)]),
                            context.getString(groupNameResIds[groupNames.get(3)])
                            );
                    break;
                default:
                    if (defaultGuideTitleRes > 0)
                        result = context.getString(defaultGuideTitleRes);
                    break;
                }

            } catch (Exception e) {
                if (defaultGuideTitleRes > 0)
                    result = context.getString(defaultGuideTitleRes);
            }
        } catch (Exception e) {
        }

        return result;
    }

    //-----------------------------------------------------------------------------------------------------------
    // POLL PERMISSION STATUS
    //-----------------------------------------------------------------------------------------------------------

    static PermissionTutorialWindow guideWindow;

    /**
     * Stores the scenario, then polls with three checks: all permissions granted, the listener's
     * isPassed, and a final report. A yes result or onFinish hides any guide, resets the scenario
     * to 0 and notifies the listener. A true isCanceled also resets it. guideWindow is the single
     * static guide window shared with showSettingsGuide.
     */
    public static void startPermissionPolling(final Context context, int actionScenario, final PermissionPollListener listener, final String... permissions) {
        setGuideTourScenario(actionScenario);

        CallbackExecutor.poll(200L, 120 * 1000L, new ConfirmCallback() {
            @Override
            public void onResult(boolean yes) {
                if (yes) {
                    if (AppDebug.DEBUG) {
                        Log.d("PermissionMgr", "permission polling all pass, finished ");
                    }

                    if (guideWindow != null && guideWindow.isShowing()) {
                        if (AppDebug.DEBUG) {
                            Log.d("PermissionMgr", "permission window showed, hideImmediately");
                        }

                        guideWindow.hideImmediately2();
                    }

                    setGuideTourScenario(0);

                    listener.onFinished();
                }
            }

            @Override
            public boolean isCanceled() {
                final boolean isPassed = listener.isPassed();
                if (isPassed) {
                    setGuideTourScenario(0);
                }
                return isPassed;
            }

            @Override
            public boolean isSatisfied() {
                boolean result = true;
                // Stops at the first permission not granted; an empty list counts as satisfied.
                for (int i = 0; i < permissions.length; ++i) {
                    if (android.support.v4.content.PermissionChecker.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }

                return result;
            }

            @Override
            public void onFinish() {
                if (guideWindow != null && guideWindow.isShowing()) {
                    if (AppDebug.DEBUG) {
                        Log.d("PermissionMgr", "permission window showed, hideImmediately");
                    }

                    guideWindow.hideImmediately2();
                }

                setGuideTourScenario(0);

                // Checks the live state once more, so the listener gets the grant state at the
                // moment polling ends.
                listener.onPolled(isSatisfied());
            }
        });
    }

    /**
     * Kept under a fixed key in the same store as the permission statuses; every exit path of
     * polling writes 0 here.
     */
    public static void setGuideTourScenario(int scenario) {
        if (AppDebug.DEBUG) {
            Log.d("PermissionMgr", "setPermissionGuideTourScenario:" + scenario);
        }
        PermissionStatusStore.getInstance().setStatus("permission_guide_tour_scenario", scenario);
    }
}
