/*
 * Describes a lock-screen theme by key, title, image URLs, premium flag and a colour, with three
 * built-in instances kept as static fields. Titles come from string resources through the
 * application instance, so that instance must be set up before they are read. The custom and
 * brain-storming themes reuse the thumbnail as the preview. The custom one points at the local
 * background file instead of a remote image.
 */
package ks.cm.antivirus.applock.theme.model;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.main.MobileDubaApplication;

public abstract class AppLockTheme {

    private static final String logTag = AppLockTheme.class.getSimpleName();

    public abstract String getKey();
    public abstract String getTitle();
    public abstract String getThumbnailUrl();
    public abstract String getPreviewUrl();
    public abstract boolean isPremium();

    /**
     * Subclasses that do not override this get the bz colour resource; defaultTheme and
     * brainStormingTheme return fixed ARGB values instead.
     */
    public int getColor2() {
        return MobileDubaApplication.getInstance().getResources().getColor(R.color.bz);
    }

    public static AppLockTheme defaultTheme = new AppLockTheme() {

        @Override
        public String getKey() {
            return "";
        }

        @Override
        public String getTitle() {
            return MobileDubaApplication.getInstance().getString(R.string.gz);
        }

        @Override
        public String getThumbnailUrl() {
            return "http://img.appvendor.example/res/drawable/intl_applock_theme_default_thumb_e6a1ec90-99b5-11e5-a837-0800200c9a66.png";
        }

        @Override
        public String getPreviewUrl() {
            return "http://img.appvendor.example/res/drawable/intl_applock_theme_default_thumb_pincode_e6a1ec90-99b5-11e5-a837-0800200c9a66.png";
        }

        @Override
        public boolean isPremium() {
            return false;
        }

        // Fully opaque colour, since the top byte is FF.
        @Override
        public int getColor2() {
            return 0xFF33B944;
        }
    };

    /**
     * Has no getColor2 override, so it uses the resource colour.
     */
    public static AppLockTheme customTheme = new AppLockTheme() {

        @Override
        public String getKey() {
            return "";
        }

        @Override
        public String getTitle() {
            return MobileDubaApplication.getInstance().getString(R.string.h0);
        }

        @Override
        public String getThumbnailUrl() {
            // Builds a file: URL from the path that AppLockBackground resolves on every call, so a
            // background changed later is picked up.
            return "file:" + "//" + AppLockBackground.getBackgroundPath();
        }

        @Override
        public String getPreviewUrl() {
            return getThumbnailUrl();
        }

        @Override
        public boolean isPremium() {
            return false;
        }
    };


    /**
     * Uses one remote image for both thumbnail and preview.
     */
    public static AppLockTheme brainStormingTheme = new AppLockTheme() {

        @Override
        public String getKey() {
            return "";
        }

        @Override
        public String getTitle() {
            return MobileDubaApplication.getInstance().getString(R.string.ll);
        }

        @Override
        public String getThumbnailUrl() {
            return "http://img.appvendor.example/res/drawable/intl_applock_theme_brain_storming_thumb_58b51120-9d64-11e5-a837-0800200c9a66.png";
        }

        @Override
        public String getPreviewUrl() {
            return getThumbnailUrl();
        }

        @Override
        public boolean isPremium() {
            return false;
        }

        @Override
        public int getColor2() {
            return 0xFF3B3152;
        }
    };
}
