/*
 * Checks whether the app lock accessibility service still needs turning on. It first rules out old
 * platform levels, two listed device models and devices that fail FeatureChecks. It then scans the
 * enabled services through AccessibilityManager.
 */
package ks.cm.antivirus.applock.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.alterel.security.util.DeviceUtils;

import java.util.List;

import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AccessibilityServiceChecker {

    /**
     * Returns true when the device supports the app lock accessibility service
     * and the service is not found among the enabled accessibility services.
     */
    public static boolean isAccessibilityServiceEnabled() {
        // Platform levels below JELLY_BEAN report false before any model or service check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // This model is excluded only at exactly JELLY_BEAN; on later levels it goes through the
        // normal checks.
        if (TextUtils.equals(DeviceUtils.getModel(), "gt-i9100g") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        if (TextUtils.equals(DeviceUtils.getModel(), "huawei nxt-al10")) {
            return false;
        }

        if (!FeatureChecks.isSupported()) {
            return false;
        }

        final MobileDubaApplication appContext = MobileDubaApplication.getInstance();
        final AccessibilityManager am = (AccessibilityManager) appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility switched off entirely, no list is read and the method reaches the
        // final true.
        if (am.isEnabled()) {
            try {
                final List<AccessibilityServiceInfo> serviceList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                if (serviceList != null) {
                    for (final AccessibilityServiceInfo accessibilityServiceInfo : serviceList) {
                        // This is a substring test on the service id, so the
                        // AppLockAccessibilityServicePreJB subclass, whose simple name contains
                        // this one, also counts as found.
                        if (accessibilityServiceInfo.getId().contains(AppLockAccessibilityService.class.getSimpleName())) {
                            return false;
                        }
                    }
                }
            } catch (final Exception e) {
                // A failure while reading the list gives false, the same answer as a found
                // service.
                return false;
            }
        }

        return true;
    }
}
