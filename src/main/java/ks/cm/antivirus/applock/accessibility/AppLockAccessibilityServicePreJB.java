/*
 * Inherits all of AppLockAccessibilityService's behavior, unchanged, under a separate class name.
 */
package ks.cm.antivirus.applock.accessibility;

public class AppLockAccessibilityServicePreJB extends AppLockAccessibilityService {
}
