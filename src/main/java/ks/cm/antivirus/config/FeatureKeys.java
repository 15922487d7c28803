package ks.cm.antivirus.config;

import com.alterel.launcher.ActivityLauncher;

/** Packages of the maker's other apps that features look for or recommend. */
public class FeatureKeys {
    public static final String PRIMARY = ActivityLauncher.getCmPackageName();
    public static final String SECONDARY = ActivityLauncher.getCmLitePackageName();
    /** When installed, the install guide is not shown. */
    public static final String PACKAGE_NAME = PRIMARY;
    public static final String RECOMMEND_PACKAGE = SECONDARY;
}
