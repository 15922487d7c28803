/*
 * Decides whether to post app recommendation notifications and posts them. onAppLeft is the entry
 * point. Behind a 24-hour limit it first tries an instant-messaging prompt through
 * tryNotifyPackage, shouldPromptPackage and notifyPrompt. Otherwise it runs a two-call sequence: a
 * highlighted app is remembered in pendingPackage, then rechecked with shouldRemindPackage on a
 * later call before notifyBlocked posts. Per-package show counts in GlobalPref and the last send
 * time in NotiPrefs are shared across calls.
 */
package ks.cm.antivirus.notification.intercept.recommend;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Arrays;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.NotificationInfo;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.config.NotiConfig;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.report.AntinotiRecommendEvent;
import ks.cm.antivirus.utils.PackageUtils;

public class InterceptHelper {
    /**
     * Package remembered by an earlier onAppLeft call; it lives only in this instance and is
     * cleared once rechecked.
     */
    private String pendingPackage = null;

    /**
     * True only for a package in the comma-separated highlight list that was installed at least
     * three days ago (3*24*60*60*1000 = 259,200,000 ms). Android below 4.3 gives false, and so
     * does a package already held as a text keyword while interception and the listener are
     * active.
     */
    public static boolean shouldRemindPackage(String pkg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || (NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled()
                && KeywordStore.getInstance().containsTextKeyword(pkg))) return false;

        long lastTime = PackageUtils.getInstallTime(MobileDubaApplication.getInstance(), pkg);
        boolean isHighLight = false;
        for (String s : NotiConfig.getHighlightRecommendApps().split(",")) {
            if (s.equals(pkg)) {
                isHighLight = true;
                break;
            }
        }
        return isHighLight && System.currentTimeMillis() - lastTime >= 3 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Same checks as shouldRemindPackage, but against the IM app list, and the close-highlight
     * config must also be on; active keyword interception gives false.
     */
    public static boolean shouldPromptPackage(String pkg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || (NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled()
                && NotiPrefs.getInstance().isKeywordInterceptEnabled())) return false;
        if(!NotiConfig.isCloseHighlightRecommend())
            return false;
        boolean isIMPackage = false;
        for(String s : NotiConfig.getHighlightRecommendImApps().split(",")){
            if(s.equals(pkg)){
                isIMPackage = true;
                break;
            }
        }
        return isIMPackage && System.currentTimeMillis() - PackageUtils.getInstallTime(MobileDubaApplication.getInstance(), pkg) >= 3 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Posts notification id 512 with the app label formatted into two strings, the long one parsed
     * as HTML. It then reports action 1 with a reason code derived from type.
     */
    public static void notifyBlocked(Context c, String packageName, String appName, int type) {
        String alter = c.getString(R.string.gl, appName);
        Spanned bigText = Html.fromHtml(c.getString(R.string.gk, appName));
        String ticker = c.getString(R.string.gj);
        NotificationInfo info = new NotificationInfo();
        info.packageName = packageName;
        info.highlightType = appName;
        info.from = type;

        NotificationHelper.getInstance().showNotification(512, ticker, alter, bigText, info);
        AntinotiRecommendEvent.report(AntinotiRecommendEvent.toReasonCode(type), (byte) 1, packageName);
    }

    /**
     * Posts notification id 513 using the ticker text also as its title, marks origin 3 and
     * reports reason 4.
     */
    public static void notifyPrompt(Context c, String pkg, String label) {
        final String ticker = c.getString(R.string.de);
        final String alter = c.getString(R.string.dd);
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.packageName = pkg;
        notificationInfo.highlightType = label;
        notificationInfo.from = 3;
        NotificationHelper.getInstance().showNotification(513, ticker, ticker, alter, notificationInfo);
        AntinotiRecommendEvent.report((byte) 4, (byte) 1, pkg);
    }

    public void onAppLeft(String packageName) {
        if(packageName == null)
            return;
        // When isPolicyNotFirstLaunch is true and interception is not applied, the call returns
        // without notifying.
        if(GlobalPref.getInstance().isPolicyNotFirstLaunch()
                && !NotiPrefs.getInstance().isInterceptApplied())
            return;
        long appSendTime =  NotiPrefs.getInstance().getCloseAppSendTime();
        // At most one notification per 24 hours (86,400,000 ms) since the stored send time; only a
        // posted notification refreshes it.
        if(System.currentTimeMillis() - appSendTime > 24 * 60 * 60 * 1000L) {// 24h
            if(tryNotifyPackage(packageName))
                NotiPrefs.getInstance().updateCloseAppSendTime();
            else if(NotiConfig.isUpdateHighlightRecommend()){
                // A qualifying leave only records the package; the reminder is decided on a later
                // call, so while one is pending the current packageName is ignored.
                if(TextUtils.isEmpty(pendingPackage)) {
                    String recommendApp = NotiConfig.getHighlightRecommendApps();
                    if (Arrays.asList(recommendApp.split(",")).contains(packageName))
                        pendingPackage = packageName;
                } else if(pendingPackage != null && !NotiConfig.getHighlightRecommendApps().contains(pendingPackage)) {
                    pendingPackage = null;
                } else if(!shouldRemindPackage(pendingPackage)){
                    pendingPackage = null;
                } else{
                    int show_count1 = GlobalPref.getInstance().getNotiRcmdAppShowCount(pendingPackage);
                    // A zero count means never shown; the count is raised before posting, and
                    // pendingPackage is cleared whether or not anything posts.
                    if(show_count1 == 0) {
                        GlobalPref.getInstance().setNotiRcmdAppShowCount(pendingPackage, show_count1 + 1);
                        notifyBlocked(MobileDubaApplication.getInstance(),
                                pendingPackage,
                                PackageUtils.getAppLabel(pendingPackage), 2);
                        NotiPrefs.getInstance().updateCloseAppSendTime();
                    }
                    pendingPackage = null;
                }
            }
        }
    }

    /**
     * Returns true only when the prompt was actually posted, which requires shouldPromptPackage
     * and a zero stored show count, so the caller knows to update the send time.
     */
    private boolean tryNotifyPackage(String packageName) {
        boolean result = false;
        if (InterceptHelper.shouldPromptPackage(packageName)) {
            int show_count1 = GlobalPref.getInstance().getNotiRcmdAppShowCount(packageName);
            if (show_count1 == 0) {
                GlobalPref.getInstance().setNotiRcmdAppShowCount(packageName, show_count1 + 1);
                InterceptHelper.notifyPrompt(MobileDubaApplication.getInstance(), packageName
                        , PackageUtils.getAppLabel(packageName));
                result = true;
            }
        }
        return result;
    }

}
