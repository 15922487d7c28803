/*
 * Exposes the notification-intercept feature through a static Singleton whose factory builds an
 * InterceptFeatureImpl; getFeature() delegates to its get().
 */
package ks.cm.antivirus.notification.intercept;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.feature.api.NotificationFeature;

public class InterceptFeatureHolder {

    private static Singleton<NotificationFeature> featureSingleton = new FeatureSingletonFactory();

    public static NotificationFeature getFeature() {
        return featureSingleton.get();
    }

}
