/*
 * Builds the list for the private-chat hiding guide. It includes only apps whose package is in the
 * fragment's lockedPkgs, and each is selected when NotificationUtils reports its package as
 * hidden. It works out a height for guideList and posts one runnable to uiHandler. That runnable
 * hides the guide animation, applies the height, and loads and sorts the adapter. The lockedPkgs
 * set must already be filled, as DataLoadingThread does.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.ComponentName;
import android.widget.RelativeLayout;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.main.MobileDubaApplication;

class HidePrivateChatThread extends Thread{
    final AppLockMainFragment activity;

    public HidePrivateChatThread(AppLockMainFragment activity) {
        super();
        this.activity = activity;
        setName("AppLockActivity:LoadHidePrivateChatAppThread");
    }
    @Override
    public void run() {
        final ArrayList<ListItem> list = new ArrayList<ListItem>();
        for (AppEntry appEntry : AppLockEntries.getAppEntries(activity.getActivity())) {
            // Membership is tested first; entries without a package or class name are then
            // skipped.
            if (activity.lockedPkgs.contains(appEntry.packageName)) {
                if (appEntry.packageName == null || appEntry.className == null) {
                    continue;
                }

                list.add(ComponentAppItem.create(NotificationUtils.isHiddenPackage(appEntry.packageName),
                        appEntry.label, new ComponentName(appEntry.packageName, appEntry.className)
                        ));
            }
        }

        // Up to 4 rows use wrap_content. With more rows the list is capped at 5.5 row heights on
        // screens at least 720 px wide, and 4.5 otherwise. For example, with a 60 px row dimension
        // a 720 px screen gives (int)(5.5 * 60) = 330.
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (null != activity.guideList) {
            if (list.size() <= 4) {
                height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                // If the screen width lookup throws, 320 is used, which selects the 4.5-row
                // height.
                int screenWidth = 320;
                try {
                    screenWidth = ViewUtils.getScreenWidth(MobileDubaApplication.getInstance());
                } catch (Exception e) {}

                if (screenWidth >= 720) {
                    height = (int)(5.5*activity.getResources().getDimension(R.dimen.ce));
                } else {
                    height = (int)(4.5*activity.getResources().getDimension(R.dimen.ce));
                }
            }
        }

        // Copied into a final local so the posted runnable can read it.
        final int guideHeight = height;
        // Adapter and layout changes are posted so they run on uiHandler's thread.
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.hideGuideAnimation();
                if (activity.guideList != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.guideList.getLayoutParams();
                    params.height = guideHeight;
                    activity.guideList.setLayoutParams(params);
                }
                if (activity.guideAdapter != null) {
                    activity.guideAdapter.setItems(list);
                    // setItems has already notified, but sortItems reorders without notifying, so
                    // a second notify is needed to redraw in sorted order.
                    activity.guideAdapter.sortItems();
                    activity.guideAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
