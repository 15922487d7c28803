/*
 * Keeps an image path in a view tag under the R.id.bn key and releases those images again through
 * AppImageDownloader.
 */
package ks.cm.antivirus.applock.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;
import ks.cm.antivirus.imageloader.AppImageDownloader;

public class ImageTagUtils {

    /**
     * use to do lazy load by attach to tag
     */
    public static void loadImagesIntoViews(View parent, DisplayImageOptions options, int... ids) {
        // For each id that finds a view with a non-empty tagged path, releases that path from the
        // view and resets the tag to "", so a repeat call does nothing for it. Every view found
        // must be an ImageView or the cast throws.
        if (parent == null) return;
        for (int id : ids) {
            ImageView iv = (ImageView) parent.findViewById(id);
            if (iv != null) {
                String imagePath = getImageTag(iv);
                if (!TextUtils.isEmpty(imagePath)) {
                    AppImageDownloader.release(imagePath, iv);
                    setImageTag(iv, "");
                }
            }
        }
    }

    public static void setImageTag(View parent, String imagePath) {
        if (parent != null) {
            parent.setTag(R.id.bn, imagePath);
        }
    }

    public static String getImageTag(View parent) {
        String imagePath = "";
        if (parent != null) {
            // Returns "" for a null view, a missing tag or a tag that is not a String.
            Object tag = parent.getTag(R.id.bn);
            if (tag instanceof String) {
                imagePath = (String) tag;
            }
        }
        return imagePath;
    }
}
