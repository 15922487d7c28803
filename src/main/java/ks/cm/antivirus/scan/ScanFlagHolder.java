/*
 * At construction, enabled becomes true when either FeatureKeys package is installed; hiddenIds
 * starts empty and nothing here changes it.
 */
package ks.cm.antivirus.scan;

import java.util.HashSet;

import ks.cm.antivirus.config.FeatureKeys;
import ks.cm.antivirus.utils.PackageUtils;

public class ScanFlagHolder {
    private HashSet<Integer> hiddenIds = new HashSet<Integer>();
    private boolean enabled = false;

    public ScanFlagHolder() {
        enabled = PackageUtils.isPackageInstalled(FeatureKeys.SECONDARY) || PackageUtils.isPackageInstalled(FeatureKeys.PRIMARY);
    }
}
