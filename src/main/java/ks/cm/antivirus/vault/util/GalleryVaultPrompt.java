/*
 * Offers the vault when the user leaves a known gallery app for another app, by showing a
 * recommendation dialog. maybeShowPrompt runs a chain of checks: the config switch, a gallery app
 * on top, a matching new window, this app not in front, an empty vault, the show count and the
 * interval. Only then does it start LatestPhotoTask, which reads the newest photo time in the
 * background and calls showPrompt when that time is newer. showPrompt records the show time,
 * raises the counter and opens VaultPromptDialog. latestPhotoTime is static state shared with the
 * task, so a photo must be newer than the one seen on the previous scan.
 */
package ks.cm.antivirus.vault.util;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;

import ks.cm.antivirus.applock.dialog.DialogActivity;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.TopActivityUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.config.VaultPromptConfig;

public class GalleryVaultPrompt {
    /**
     * Exact package names compared against the previous top window; a gallery app missing from
     * this list never triggers the prompt.
     */
    private static HashSet<String> galleryPackages = new HashSet<String>(Arrays.asList(
            "com.sec.android.gallery3d",
            "com.android.gallery3d",
            "com.google.android.gallery3d",
            "com.asus.gallery",
            "com.miui.gallery",
            "com.jrdcom.android.gallery3d",
            "com.sonyericsson.album",
            "com.htc.album"
            ));

    public static void maybeShowPrompt(ComponentName top, ComponentName newWindow, boolean isNewWindow) {
        // check config
        if(!ActivityStarter.isProbabilityHit(VaultPromptConfig.getEnableSwitch()))
        {
            return;
        }
    
        
        if(top != null && isGalleryPackage(top.getPackageName()))
        {
            // 1. check the package of the new window
            if(newWindow != null && AppCategoryMatcher.isPrivacyApp(newWindow.getPackageName()))
            {
                // 2. make sure this app is not on the top
                ComponentName realTop = TopActivityUtils.getTopActivity(MobileDubaApplication.getInstance());
                if(realTop != null && realTop.getPackageName().equals(MobileDubaApplication.getInstance().getPackageName()))
                {
                    return;
                }
                
                // Only an empty vault qualifies: the stored item count and the file count on disk
                // must both be zero or below.
                if(VaultPrefs.getInstance().getVaultItemCount() <= 0 && VaultConfig.getVaultFileCount() <= 0)
                {
                    if(VaultPrefs.getInstance().getRecommendDialogShowTimes() >= VaultPromptConfig.getMaxShowTimes())
                        return; // show limit reached
                    
                    long lastShowTime = VaultPrefs.getInstance().getRecommendDialogLastShowTime();
                    // A stored time of 0 means the dialog was never shown. Otherwise the gap in
                    // milliseconds must reach the configured number of days; for example, 3 days
                    // is 3*24*60*60*1000 = 259,200,000 ms.
                    if(lastShowTime == 0 || System.currentTimeMillis() - lastShowTime >= VaultPromptConfig.getShowIntervalDays() * 24 * 60 * 60 * 1000) // reached last can show time
                    {
                        scanLatestPhoto();
                    }
                }
            }
        }
    }
    
    // shouldn't be called before @maybeShowPrompt
    static void showPrompt() {
        VaultPrefs.getInstance().setRecommendDialogLastShowTime(System.currentTimeMillis());
        VaultPrefs.getInstance().setRecommendDialogShowTimes(VaultPrefs.getInstance().getRecommendDialogShowTimes() + 1); // increase counter
        DialogActivity.createDialog(VaultPromptDialog.class, new Bundle());
    }

    private static boolean isGalleryPackage(String packageName) {
        return galleryPackages.contains(packageName);
    }
    
    static long latestPhotoTime = 0;
    private static void scanLatestPhoto() {
        LatestPhotoTask task = new LatestPhotoTask();
        task.execute(new Void[0]);
    }

}
