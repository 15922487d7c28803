/*
 * Turns a tap on an app row into a ComponentName built from the holder's current ResolveInfo and
 * passes it to the chooser layout's onAppSelected.
 */
package ks.cm.antivirus.applock.widget;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.cmsecurity.notimanager.R;

class ItemClickListener implements View.OnClickListener {
    final AppLockIntentViewHolder holder;

    ItemClickListener(AppLockIntentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only the row's clickable area reacts. A holder with no bound info does nothing.
        if (v.getId() == R.id.c2) {
            ResolveInfo info = holder.info;
            if (info != null) {
                ActivityInfo activityInfo = info.activityInfo;
                // The package comes from applicationInfo rather than activityInfo.packageName.
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                        activityInfo.name);
                holder.layout.onAppSelected(name);
            }
        }
    }
}
