/*
 * Shows a heads-up notification, at most once, that opens LockerLockScreenFlawActivity.
 * checkToShowHeadsUpNotificationOnce reads the lock screen state from NotificationPreferences.
 * When the state is positive and the device supports heads-up notifications, it resets the state
 * to 0 before building the notification, so later calls find 0 and do nothing. showNotification
 * fills a custom view and a NotificationContent with the same title, text and icon and passes them
 * to NotificationSender. getIntent builds the intent that a tap launches.
 */
package com.cmcm.locker.sdk.logic.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;
import com.headsup.notification.DismissType;
import com.headsup.notification.OnDismissListener;
import com.locker.sdk.ui.LockerLockScreenFlawActivity;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationContent;
import ks.cm.antivirus.notification.NotificationSender;
import ks.cm.antivirus.prefs.NotificationPreferences;
import ks.cm.antivirus.utils.DeviceUtils2;

public class UserMigrateUtil {
    
    /**
     * The class has only static methods, so it is never instantiated.
     */
    private UserMigrateUtil() {
    }
    
    public static void checkToShowHeadsUpNotificationOnce() {
        boolean isLookScreenEnable = NotificationPreferences
		.getInstance(MobileDubaApplication.getInstance()).getLockScreenState() > 0;
        if (isLookScreenEnable && DeviceUtils2.isHeadsUpNotificationSupported()) {
            // The state is cleared before sending, so if showNotification throws, the state stays
            // 0 and the notification is not tried again.
            NotificationPreferences.getInstance(MobileDubaApplication.getInstance()).setLockScreenState(0);
            
            showNotification();
        }
    }
    
    private static void showNotification() {
        View customView = LayoutInflater.from(MobileDubaApplication
                .getInstance()).inflate(R.layout.a5, null, false);
        
        final ImageView icon = (ImageView) customView.findViewById(R.id.dh);
        final TextView title = (TextView) customView.findViewById(R.id.dm);
        final TextView desc = (TextView) customView.findViewById(R.id.dn);
        final TextView action = (TextView) customView.findViewById(R.id.dt);
        customView.findViewById(R.id.du).setVisibility(View.GONE);
        NotificationContent notificationContent = new NotificationContent();
        final Resources resources = MobileDubaApplication.getInstance().getResources();
        notificationContent.title = resources.getString(R.string.y_);
        notificationContent.content = resources.getString(R.string.y9);
        notificationContent.iconResId = R.drawable.ec;
        notificationContent.customView = customView;
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // and its extras are replaced by those from getIntent.
        notificationContent.contentIntent = PendingIntent.getActivity(
                MobileDubaApplication.getInstance(), 0, getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
               
        // Copies the values from notificationContent into the custom view, so the custom layout
        // and the standard fields show the same icon, title and text.
        icon.setImageResource(notificationContent.iconResId);
        title.setText(notificationContent.title);
        desc.setText(notificationContent.content);
        action.setText(R.string.y8);
        
        notificationContent.duration = 10L;
        notificationContent.dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(final DismissType e) {
                if (e != DismissType.AUTO_DISMISS) {
                    return;
                }
                
                final Resources resources = MobileDubaApplication.getInstance().getResources();
                resources.getString(R.string.y_);
                resources.getString(R.string.y9);
            }
        };
        NotificationSender
                .send(MobileDubaApplication.getInstance(), notificationContent);
    }
    
    public static Intent getIntent() {
        Intent intent = new Intent(MobileDubaApplication.getInstance(), LockerLockScreenFlawActivity.class);
                // Add channel id
        intent.putExtra("X_Y_Z_LKR_INT_CHANNEL_ID_AAA", "200049");
        // The source id is an int extra while the channel id is a String, so a reader must use
        // getIntExtra and getStringExtra to match.
        intent.putExtra("X_RPT_Z_LKR_INT_SOURCE_ID_BBB", 40128);
        return intent;
    }
}
