/*
 * Describes one app-lock provider by package, authority and priority. getInstance lazily builds
 * this app's own entry once, so its priority is the cloud value read at that moment.
 */
package ks.cm.antivirus.applock.sdkrule;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ActiveProviderInfo {
    public String packageName;
    public String authority;
    public float priority;

    private static Singleton<ActiveProviderInfo> instance = new Singleton<ActiveProviderInfo>() {
        @Override
        protected ActiveProviderInfo createInstance() {
            ActiveProviderInfo self = new ActiveProviderInfo();
            self.packageName = MobileDubaApplication.getInstance().getPackageName();
            self.authority = AppLockActiveProvider.AUTHORITY;
            self.priority = ProviderHelper.getCloudPriority();
            return self;
        }
    };

    public static ActiveProviderInfo getInstance() {
        return instance.get();
    }
}
