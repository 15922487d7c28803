/*
 * Static helpers that build '&'-joined key=value strings and send them through KInfocClient under
 * fixed table names, covering cloud query results, query errors, app installs and app uninstalls.
 * reportApkResult classifies a scan result and starts a background thread. That thread fills in a
 * missing signature MD5 via resolveAppName, then calls reportInstallMonitor, which looks the
 * package up in PackageManager for the installer, permissions and APK file time. reportUninstall
 * likewise builds and sends its string on a new thread. URLs and app names go through escapeValue,
 * which strips '&' and '='. Timestamps are sent in seconds.
 */
package ks.cm.antivirus.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alterel.security.util.NetworkUtil;
import com.alterel.security.util.PackageInfoUtil;
import com.hoi.antivirus.AntiVirusFunc;
import com.ijinshan.common.kinfoc.KInfocClient;

import java.io.File;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.DataInterface;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.scan.result.permission.PermissionCount;
import ks.cm.antivirus.scan.result.permission.PermissionParser;

public class DataReportUtil {
    /**
     * Reports the result of a cloud query.
     * 
     * @param queryType query type
     * @param url queried url
     * @param result query result
     * @param errCode error code
     */
    public static void reportCloudQuery(byte queryType, String url, byte result,
            int errCode) {
        // An empty or null url ends the call before any context or network-state lookup, so no
        // report is sent for it.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();

        StringBuilder sb = new StringBuilder();

        // Integer division by 1000 turns milliseconds into whole seconds. For example, 5999 ms
        // becomes 5.
        long timeStamp = System.currentTimeMillis() / 1000L;
        String timeStr = String.valueOf(timeStamp);
        String connState = ActivityStarter.getNetworkState(context);
        int networkType = ActivityStarter.getNetworkType(context);

        sb.append("querytype=").append(queryType);
        // The url is passed through escapeValue so it keeps the key=value layout.
        sb.append("&url=").append(escapeValue(url));
        sb.append("&result=").append(result);
        // The same errCode fills both errcode and errcode2, so the two values always match in this
        // report.
        sb.append("&errcode=").append(errCode);
        sb.append("&errcode2=").append(errCode);
        sb.append("&network_type=").append(networkType);
        sb.append("&network_state=").append(connState);
        sb.append("&time_stamp=").append(timeStr);
        // Uses the two-argument reportData, the same form that EventReporter uses.
        KInfocClient.getInstance(context).reportData("cmsecurity_cloud_query", sb.toString());
    }

    /**
     * Reports a query failure together with the DNS and network state.
     * 
     * @param exceptionType failure error code
     * @param returnCode returned error code
     */
    public static void reportQueryError(String exceptionType, int returnCode) {
        // Sampling gate: unless ActivityStarter.isProbabilityHit(1) returns true, nothing is
        // resolved or sent, so the lookups below run only for calls that pass this check.
        if (!ActivityStarter.isProbabilityHit(1)) {
            return;
        }
        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();

        StringBuilder sb = new StringBuilder();
        // The host resolution and the DNS server read run on the caller's thread, unlike the
        // install and uninstall reports, which use their own threads.
        String resolvedIp = NetworkUtil.resolveHostIp("query.service.example");
        String dnsIp = NetworkUtil.getDnsServerIp();
        int networkType = ActivityStarter.getNetworkType(context);
        String connState = ActivityStarter.getNetworkState(context);
        long timeMemo = System.currentTimeMillis() / 1000L;
        // exceptionType is appended as given, without escapeValue.
        sb.append("dns_ip=")
                .append(dnsIp)
                .append("&resolved_ip=")
                .append(resolvedIp)
                .append("&failure_err_code=")
                .append(exceptionType)
                .append("&return_err_code=")
                .append(returnCode)
                .append("&network_type=")
                .append(networkType)
                .append("&network_state=")
                .append(connState)
                .append("&time_stamp=")
                .append(timeMemo);

        KInfocClient.getInstance(context).reportData("cmsecurity_query_error", sb.toString());
    }

    /**
     * A null result sends nothing. Otherwise the method returns right after starting the thread in
     * reportInstallAsync, which produces the actual report.
     */
    public static void reportApkResult(IApkResult result, final byte resolveType) {
        if (result == null) {
            return;
        }

        DataInterface.IVirusData virusData = result.getVirusData();

        // A virus-like verdict takes precedence over the suspicious flag, so a result that is both
        // is reported as appType 2.
        boolean isThreat = virusData != null && virusData.isVirusLike();
        boolean isSuspicious = result.isSuspicious();

        byte appType = 1; // 1 - other, 2 - virus, 3 - suspicious
        if (isThreat) {
            appType = 2;
        } else if (isSuspicious) {
            appType = 3;
        }
        // virusName is null when there is no virus data, and reportInstallMonitor then writes
        // virusname as an empty value.
        reportInstallAsync(appType,
                virusData != null ? virusData.getVirusName() : null,
                result.getSignMd5(),
                result.getSoftName(),
                result.getAppName(),
                result.getSignSource(),
                resolveType,
                result.getInstallTime(),
                result.getAppVersion()
        );
    }

    /**
     * time is the uninstall moment in milliseconds. It and the install time are both divided by
     * 1000 before sending. Every read of result happens on the new thread, so result must stay
     * usable after this method returns.
     */
    public static void reportUninstall(final IApkResult result, final long time) {
        if (result == null) {
            return;
        }

        Thread reportUninstallReport = new Thread() {
            @Override
            public void run() {
                Context ctx = MobileDubaApplication.getInstance()
                        .getApplicationContext();
                String appVersion = String.valueOf(result.getAppVersion());
                String softName = result.getSoftName();
                String appname = result.getAppName();
                String signmd5 = result.getSignMd5();
                long installTime = result.getInstallTime();
                // report
                StringBuilder sb = new StringBuilder();
                // app_name is stripped of '&' and '=' by escapeValue, while softname is appended
                // raw, and a null softName appears as the text null.
                sb.append("app_name")
                        .append("=")
                        .append(appname == null ? "" : escapeValue(appname))
                        .append("&")
                        .append("app_ver")
                        .append("=")
                        .append(appVersion == null ? "" : appVersion)
                        .append("&")
                        .append("install_time")
                        .append("=")
                        .append(installTime / 1000L)
                        .append("&")
                        .append("uninstall_time")
                        .append("=")
                        .append(time / 1000L)
                        .append("&")
                        .append("signmd5")
                        .append("=")
                        .append(signmd5 == null ? "" : signmd5).append("&")
                        .append("ver").append("=")
                        .append(4)
                        .append("&")
                        .append("softname")
                        .append("=").append(softName)
                        .append("&")
                        .append("gaid")
                        .append("=")
                        .append(GlobalPref.getInstance().getClientGaidNoDash()).append("&").append("gaid_str").append("=")
                        .append(GlobalPref.getInstance().getClientGaid());
                KInfocClient.getInstance(ctx).reportData("cmsecurity_app_uninstall", sb.toString());
            }

        };
        // The thread is started but not joined, so the method returns before the report is sent,
        // and a failure on that thread never reaches the caller.
        reportUninstallReport.start();


    }

    /**
     * Parameters are final so the anonymous thread can capture them. The named thread keeps the
     * signature hashing and the PackageManager lookups off the caller's thread.
     */
    private static void reportInstallAsync(final byte appType,
                                           final String virusName, final String signMd5, final String softName,
                                           final String appName, final String signSource, final byte resolveType, final long installTime, final int appVer) {
        Thread asyncReportInstallMonitorThread = new Thread(
                "DataReportUtil:asyncReportInstallMonitor") {
            @Override
            public void run() {
                String md5 = signMd5;
                // An empty or null signMd5 is replaced by resolveAppName's result, which hashes
                // the given signSource or a signature fetched for softName. A non-empty value is
                // sent unchanged.
                if (TextUtils.isEmpty(signMd5)) {
                    md5 = resolveAppName(signSource, softName);
                }
                reportInstallMonitor(appType, virusName, md5, softName, appName, resolveType, installTime, appVer);
            }
        };
        asyncReportInstallMonitorThread.start();

    }

    /**
     * Runs on the caller's thread and queries PackageManager three times. Each lookup is skipped
     * when softName or the PackageManager is null. Any exception from the first two lookups, and a
     * NameNotFoundException from the third, is caught, so the report still goes out with the
     * defaults: empty install_source, zero permission counts and install_up 1.
     */
    static void reportInstallMonitor(byte appType,
                                     String virusName, String signMd5, String softName, String appName,
                                     byte resolveType, long installTime, final int appVer) {

        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String appVersion = String.valueOf(appVer);
        String installSource = "";
        // getInstallerPackageName can return null for a package with no recorded installer, and
        // that null is then written into install_source as the text null.
        if (softName != null && pm != null) {
            try {
                installSource = pm.getInstallerPackageName(softName);
            } catch (Exception e) {
            }
        }

        PackageInfo pInfo = null;
        if (softName != null && pm != null) {
            try {
                pInfo = pm.getPackageInfo(softName,
                        PackageManager.GET_PERMISSIONS);
            } catch (Exception e) {
            }
        }
        // Both values stay 0 when the package info could not be read. Otherwise PermissionParser
        // reduces requestedPermissions to these two counters.
        short permission = 0;
        short permissionNum = 0;
        if (pInfo != null) {
            PermissionCount counter = PermissionParser
                    .parse(pInfo.requestedPermissions);
            permission = counter.permission;
            permissionNum = counter.permissionNum;
        }

        ApplicationInfo ai = null;
        if (softName != null && pm != null) {
            try {
                ai = pm.getApplicationInfo(softName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        /*
         * install_up: 1 if the apk file was modified close to the install
         * time, otherwise 2.
         */
        int installUp = 1;
        if (ai != null) {
            String pubdir = ai.sourceDir;
            // Both times are in milliseconds and the gap is taken in either direction. A 15-minute
            // gap (900000 ms) exceeds 600000 ms and gives install_up 2, while a 5-minute gap keeps
            // 1. A missing file has a lastModified of 0, so the gap becomes the whole installTime.
            long diff = Math.abs(new File(pubdir).lastModified() - installTime);
            if (diff > 60 * 1000 * 10) { // more than 10 minutes
                installUp = 2;
            }
        }

        // Null text fields become empty values. Only appName is escaped, while softName and
        // virusName go in as given.
        StringBuilder sb = new StringBuilder();
        sb.append("apptype").append("=").append(appType).append("&")
                .append("virusname").append("=")
                .append(virusName == null ? "" : virusName).append("&")
                .append("signmd5").append("=").append(signMd5 == null ? "" : signMd5)
                .append("&")
                .append("softname").append("=").append(softName == null ? "" : softName)
                .append("&")
                .append("appname").append("=").append(appName == null ? "" : escapeValue(appName))
                .append("&").append("resolvetype").append("=")
                .append(resolveType).append("&").append("install_source")
                .append("=").append(installSource).append("&")
                .append("install_time").append("=").append(installTime / 1000L)
                .append("&").append("permission").append("=").append(permission)
                .append("&").append("permission_num").append("=")
                .append(permissionNum).append("&").append("install_up")
                .append("=").append(installUp).append("&").append("app_ver")
                .append("=").append(appVersion == null ? "" : appVersion).append("&").append("ver").append("=")
                .append(4).append("&").append("gaid").append("=")
                .append(GlobalPref.getInstance().getClientGaidNoDash()).append("&").append("gaid_str").append("=")
                .append(GlobalPref.getInstance().getClientGaid());
        KInfocClient.getInstance(context).reportData("cmsecurity_monitor", sb.toString());
    }

    /**
     * Produces the signature MD5 for the package. An empty signSource is first replaced by the
     * signature PackageInfoUtil reads for softName, and AntiVirusFunc.getSignMd5 then converts
     * whichever signature was chosen.
     */
    static String resolveAppName(String signSource, String softName) {
        if (TextUtils.isEmpty(signSource)) {
            Context context = MobileDubaApplication.getInstance()
                    .getApplicationContext();
            signSource = PackageInfoUtil.getSignature(context, softName);
        }
        signSource = AntiVirusFunc.getSignMd5(signSource);
        return signSource;
    }

    /**
     * Removes every '&' and '=' so a value cannot break the key=value&key=value layout. For
     * example, a=b&c becomes abc. Null or empty input is returned unchanged.
     */
    public static String escapeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.replaceAll("[&=]", "");
        }
        return value;
    }
}
