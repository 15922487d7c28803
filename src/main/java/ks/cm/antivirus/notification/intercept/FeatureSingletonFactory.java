package ks.cm.antivirus.notification.intercept;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.feature.api.NotificationFeature;

/**
 * Factory hook for the feature singleton. createInstance() returns a new InterceptFeatureImpl on each
 * call.
 */
final class FeatureSingletonFactory extends Singleton<NotificationFeature> {

    @Override
    public NotificationFeature createInstance() {
        return createFeature();
    }

    public NotificationFeature createFeature() {
        return new InterceptFeatureImpl();
    }
}
