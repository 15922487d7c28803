/*
 * Acts as the single entry point that the listener and package receiver use to reach the
 * interceptor, and most public methods just forward to the NotificationInterceptor2 singleton.
 * Building the manager, done lazily by getInstance, first seeds default intercept configs for
 * installed whitelisted packages if that has not yet happened. It then reloads the interceptor
 * settings and registers a receiver for package add and remove broadcasts. stop unregisters the
 * receiver and destroys the interceptor; because the singleton is kept, getInstance does not
 * register the receiver again afterwards.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.database.NotificationGroup;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;

@TargetApi(18)
public class InterceptManager {
    private Context context = MobileDubaApplication.getInstance();

    private static InterceptManager instance;

    /**
     * Held so stop can unregister it; it is null before registration and after stop.
     */
    private PackageChangeReceiver packageReceiver;

    private InterceptManager() {
        // Seeding runs only while this preference flag is unset, and seedInstalledPackages sets it
        // at the end, so default configs are written once and not on every construction.
        if (!NotiPrefs.getInstance().isDefaultConfigInserted()) {
            seedInstalledPackages();
        }
        // Settings are reloaded after seeding, so any configs just saved are already stored when
        // the interceptor reads them.
        refreshState();
        setupHook();
        registerPackageReceiver();
    }

    private void registerPackageReceiver() {
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry the package name as a package: URI, and a filter with no data
        // scheme would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    private void setupHook() {
    }

    /**
     * Synchronized so that concurrent first calls build only one manager, which means seeding and
     * receiver registration happen once.
     */
    public static synchronized InterceptManager getInstance() {
        if (null == instance) {
            instance = new InterceptManager();
        }
        return instance;
    }

    /**
     * Called by a listener who wants to receive intercept events.
     * @param service the listener who wants to receive events.
     */
    public void attachService(NotificationMonitorService service) {
        NotificationInterceptor2.getInstance().start2(service);
    }

    /**
     * Makes sure the interceptor exists, reloads its settings, then re-initializes the
     * expand-history router of the permanent receiver.
     */
    public void reset(String packageName) {
        ensureLoaded();
        refreshState();
        NotificationInterceptPermanentReceiver.initExpandHistoryRouter();
    }

    public void ensureLoaded() {
        // Calls getInstance only for its side effect of creating the interceptor when needed; the
        // result is discarded.
        NotificationInterceptor2.getInstance();
    }

    final void refreshState() {
        NotificationInterceptor2.getInstance().refreshSettings();
    }

    public void stop() {
        // The null check lets stop be called twice, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (null != packageReceiver) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        NotificationInterceptor2.getInstance().destroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void flush() {
        NotificationInterceptor2.getInstance().resetSummaryState();
    }

    /**
     * Called by {@link NotificationInterceptListener} when an notification is posted.
     * @param service Listener that is listening the event.
     * @param notification the posted notification.
     */
    public void handleNotificationPosted(NotificationListenerService service, StatusBarNotification notification) {
        NotificationInterceptor2.getInstance().onNotificationPosted(service, notification);
    }

    /**
     * Called by {@link NotificationInterceptListener} when an notification removed.
     * @param service Listener that is listening the event.
     * @param notification the removed notification.
     */
    public void handleNotificationAdded(NotificationMonitorService service, StatusBarNotification notification) {
        NotificationInterceptor2.getInstance().attachService(service, notification);
    }

    /**
     * return all notifications wrapped by {@link NotificationGroup}
     *
     * @return all notifications wrapped by {@link NotificationGroup}
     */
    public List<NotificationGroup> getRecords() {
        return NotificationInterceptor2.getInstance().getPackageGroups();
    }

    public int getCount() {
        return NotificationInterceptor2.getInstance().getNotificationCount();
    }

    /**
     * return notifications belonging to a single package wrapped by
     * {@link NotificationGroup}
     *
     * @param packageName
     *            which notifications belong to
     * @return notifications belonging to a single package wrapped by
     *         {@link NotificationGroup}
     */
    final List<NotificationGroup> getRecordsForPackage(String packageName) {
        // Delegates with a page number of -1; PackageChangeReceiver calls this on uninstall and
        // ignores the returned list, so there it is used only for its effect on the interceptor.
        return getRecordsPage(packageName, -1);
    }

    public List<NotificationGroup> getRecordsPage(String packageName, int pageNumber) {
        return NotificationInterceptor2.getInstance().removeNotifications(packageName, pageNumber);
    }

    /**
     * Returns the model NotificationGroup type, not the database one that getRecords uses, which
     * is why the name is fully qualified.
     */
    public List<ks.cm.antivirus.notification.intercept.model.NotificationGroup> getRules() {
        return NotificationInterceptor2.getInstance().getNotifications();
    }

    /**
     * Collects the non-empty package names from the cached installed-package list; a null list
     * gives an empty set, and then seeding saves nothing.
     */
    private Set<String> getInstalledPackageNames() {
        List<PackageInfo> installedPackages = PackageInfoCache.getInstance().getInstalledPackages(MobileDubaApplication.getInstance(), 0);
        Set<String> installedPackageNames = new HashSet<String>();
        if (installedPackages != null) {
            for (PackageInfo packageInfo : installedPackages) {
                if (!TextUtils.isEmpty(packageInfo.packageName)) {
                    installedPackageNames.add(packageInfo.packageName);
                }
            }
        }
        return installedPackageNames;
    }

    /**
     * For each whitelist rule whose package is installed, saves a config with intercept type 1,
     * marked not user-modified, through InterceptRecordStore, which updates matching rows or
     * inserts a new one.
     */
    public void seedInstalledPackages() {
        Set<String> installedPackageNames = getInstalledPackageNames();
        for (String pkg : WhitelistManager.getRules()) {
            if (installedPackageNames.contains(pkg)) {
                InterceptConfig config = new InterceptConfig();
                config.setPackageName(pkg);
                config.setInterceptType(1);
                config.setUserModified(false);
                InterceptRecordStore.getInstance().save(config);
            }
        }

        // The flag is set even when no package matched or a save failed, because save reports
        // failure only through its ignored return value.
        NotiPrefs.getInstance().setDefaultConfigInserted(true);
    }

    /**
     * Settings are reloaded before the action is handed over, so a config that RecordInterceptTask
     * has just saved is visible; that task passes action 2.
     */
    public static void recordIntercept(String packageName, int action) {
        NotificationInterceptor2.getInstance().refreshSettings();
        NotificationInterceptor2.getInstance().handleAction(action, packageName);
    }

    public static void refresh(){
        NotificationInterceptor2.getInstance().refreshSettings();
    }
}
