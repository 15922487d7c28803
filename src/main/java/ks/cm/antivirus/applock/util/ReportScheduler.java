/*
 * Requests weather data updates and reports each outcome as an event. triggerReport throttles
 * requests to one per hour unless retrying, stores a timing code in prefs, and counts requests per
 * rolling day. The request callbacks reset the retry count or schedule a retry, then call
 * reportResult. reportResult, on a shared async thread, reads the stored code plus network, GPS,
 * location-feature and weather state, and sends the report. Retry state lives in the static
 * retryHandler and retryCount. isEnabled returns false, so as shown triggerReport does nothing.
 */
package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.thread.SharedAsyncThread;
import com.cmcm.weather.WeatherDataManager;
import com.cmcm.weather.WeatherRequestCallback;

import java.util.HashSet;

import ks.cm.antivirus.applock.report.AppLockWeatherUpdateReport;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * A scheduler helps with InFoc Report
 * <pre>
 * Timing: request for weather data updates at
 *   1) Device Screen Turns On
 *   2) User Uses Lock Screen
 *   3) Network Connectivity Resumes
 *   4) Hourly + Failure Retry
 *   5) After User Applies Weather Theme
 * Info to report:
 *   1) Cellular Data Connection Available ( Yes / No )
 *   2) Wi-Fi Connection Available ( Yes / No )
 *   3) GPS is On or Not ( Yes(system level) / No )
 *   4) Location Feature is Set or Not ( Yes / No )
 *   5) Last Location Address is Populated or Not ( Yes / No )
 *   6) Forecast Data is Populated Or Not ( Yes / No )
 *   7) Being Requested By Which Situation
 * </pre>
 */

public class ReportScheduler {
    /**
     * Non-null while a retry is pending. It also stops scheduleRetry from queueing a second retry.
     */
    static Handler retryHandler = null;
    /**
     * Counts retries scheduled since the last success. Only a successful request resets it, so
     * once it passes 5, no retry is scheduled until a success.
     */
    static int retryCount = 0;
    private static HashSet<String> packageNames = null;

    /**
     * Returns false unconditionally, which makes triggerReport a no-op.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static void triggerReport(final TriggerReason triggerReason) {
        if (isEnabled()) {
            // RETRY bypasses both the one-hour gap (3600000 ms) and canRequestUpdate. For example,
            // SCREEN_ON fired 59 minutes after the last request is dropped.
            if (triggerReason == TriggerReason.RETRY
                    || ((System.currentTimeMillis() - AppLockPrefs.getInstance().getWeatherLastRequestTime()) >= 3600000L && WeatherDataManager.getInstance().canRequestUpdate())) {
                // Codes: APPLY_WEATHER_THEME 8, NETWORK_RESUME 2, PERIODIC 3, SCREEN_ON 4.
                // LOCK_SCREEN_SHOW, RETRY and SCREEN_SAVER_ACTIVATED keep 0, which makes
                // reportResult send nothing.
                int timing = 0;
                switch (triggerReason) {
                    case APPLY_WEATHER_THEME:
                        timing = 8;
                        break;
                    case LOCK_SCREEN_SHOW:
                        break;
                    case NETWORK_RESUME:
                        timing = 2;
                        break;
                    case PERIODIC:
                        timing = 3;
                        break;
                    case RETRY:
                        break;
                    case SCREEN_ON:
                        timing = 4;
                        break;
                    default:
                        break;
                }
                // Stored before the request because reportResult reads the code back from prefs,
                // not from its arguments.
                AppLockPrefs.getInstance().setWeatherUpdateTimingId(timing);
                // The throttle time is stamped when the request is made, not on success, so even a
                // failed request blocks non-retry triggers for an hour.
                AppLockPrefs.getInstance().setWeatherLastRequestTime();
                WeatherDataManager.getInstance().requestUpdate(new Runnable() {
                    @Override
                    public void run() {
                        // A success clears the counter, which allows up to five new retries.
                        retryCount = 0;
                        reportResult(ReportResult.SUCCESS);
                    }
                }, new WeatherRequestCallback() {
                    final TriggerReason action = triggerReason;

                    @Override
                    public void onDataError() {
                        // Data errors retry only after LOCK_SCREEN_SHOW. Network errors and failed
                        // requests also retry after RETRY, which keeps a retry chain going.
                        if (action == TriggerReason.LOCK_SCREEN_SHOW) {
                            scheduleRetry();
                        }
                        reportResult(ReportResult.DATA_ERROR);
                    }
                    
                    @Override
                    public void onNetworkError() {
                        if (action == TriggerReason.LOCK_SCREEN_SHOW || action == TriggerReason.RETRY) {
                            scheduleRetry();
                        }
                        reportResult(ReportResult.NETWORK_ERROR);
                    }

                    @Override
                    public void onRequestFailed() {
                        // This outcome sends no report; it only may schedule a retry.
                        if (action == TriggerReason.LOCK_SCREEN_SHOW || action == TriggerReason.RETRY) {
                            scheduleRetry();
                        }
                    }
                });

                // The daily window is rolling, not a calendar day. When more than 86400000 ms have
                // passed since its start, the window restarts now and the count resets to 0. The
                // increment below then makes this request number 1.
                if (System.currentTimeMillis() - AppLockPrefs.getInstance().getWeatherUpdateCheckDay() > 86400000L) {
                    AppLockPrefs.getInstance().setWeatherUpdateCheckDay(System.currentTimeMillis());
                    AppLockPrefs.getInstance().setWeatherUpdateCountByDay(0);
                }

                // Counted as soon as the request is issued, whatever its outcome.
                AppLockPrefs.getInstance().setWeatherUpdateCountByDay(AppLockPrefs.getInstance().getWeatherUpdateCountByDay() + 1);
            }
        }
    }

    /**
     * The delay grows linearly: retry n waits n × 600000 ms, so retries 1 to 5 wait 10, 20, 30, 40
     * and 50 minutes. The count still rises when a retry is already pending, so overlapping
     * failures use up the five. new Handler() needs the calling thread to have a Looper.
     */
    static void scheduleRetry() {
        retryCount += 1;
        if (retryCount <= 5 && retryHandler == null) {
            retryHandler = new Handler();
            retryHandler.postDelayed(retryTask, 600000L * retryCount);
        }
    }

    private static Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before triggering, so a failure during this retry can schedule the next one.
            retryHandler = null;
            triggerReport(TriggerReason.RETRY);
        }
    };

    static void reportResult(final ReportResult reason) {
        // The state is read when the async thread runs this, not when the result arrived.
        SharedAsyncThread.getAppLockAsync().post(new Runnable() {
            @Override
            public void run() {
                final int location;
                int timing = AppLockPrefs.getInstance().getWeatherUpdateTimingId();
                // Timing 0 marks triggers that set no code (lock screen, retry, screen saver), and
                // no report is sent for them.
                if (timing != 0) {
                    NetworkState state = getNetworkState();
                    // Every yes/no field uses 1 for yes and 2 for no.
                    int CELL_CONN_ON = state.mobileConnected ? 1 : 2;
                    int WIFI_CONN_ON = state.wifiConnected ? 1 : 2;
                    boolean isLocationFeatureSet = hasLocationFeature();
                    location = isLocationFeatureSet ? 1 : 2;
                    int gps_on = isGpsEnabled() ? 1 : 2;
                    int hasLastLocAddress = (!TextUtils.isEmpty(WeatherDataManager.getInstance().getLastLocationAddress())) ? 1 : 2;
                    int hasForSure = (WeatherDataManager.getInstance().getForecastData() != null) ? 1 : 2;
                    int requestCount = AppLockPrefs.getInstance().getWeatherUpdateCountByDay();
                    // The result is sent as its ordinal: SUCCESS 1, NETWORK_ERROR 2, DATA_ERROR 3.
                    // requestCount is the window's count when this runs.
                    new AppLockWeatherUpdateReport(CELL_CONN_ON, WIFI_CONN_ON, gps_on, location, hasLastLocAddress, hasForSure, timing,
                            reason.ordinal(), requestCount).report();
                }
            }
        });
    }

    /**
     * Treats CONNECTING as connected, as well as CONNECTED. Each network type is probed in its own
     * try, so a failure on one keeps the other's result. If the service is unavailable, both flags
     * stay false.
     */
    static NetworkState getNetworkState() {
        NetworkState ret = new NetworkState();
        ConnectivityManager mgr = null;
        try {
            mgr = (ConnectivityManager) MobileDubaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e1) {
        }

        if (mgr != null) {
            try {
                NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        ret.mobileConnected = true;
                    }
                }
            } catch (Throwable e) {
            }

            try {
                NetworkInfo networkInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        ret.wifiConnected = true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return ret;
    }

    /**
     * Requires both the location and the network-location system features. A null package manager
     * or any exception gives false.
     */
    static boolean hasLocationFeature() {
        boolean ret = false;
        try {
            PackageManager pm = MobileDubaApplication.getInstance().getPackageManager();
            if (pm != null) {
                if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION) &&
                        pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
        }
        
        return ret;
    }

    static boolean isGpsEnabled() {
        // Checks only the GPS provider in the system location settings, not network location.
        return Settings.Secure.isLocationProviderEnabled(MobileDubaApplication.getInstance().getContentResolver(), LocationManager.GPS_PROVIDER);
    }

}
