/*
 * Starts an activity in another package by its explicit component name and returns whatever
 * ActivityStarter.startActivitySafely reports for that attempt.
 */
package ks.cm.antivirus.findfriends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ks.cm.antivirus.common.utils.ActivityStarter;

public class FindFriendsLauncher {
    public static boolean startFindFriends(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.alterel.locatefamily",
                "ks.cm.antivirus.find.friends.ui.FindFriendsActivity"));

        return ActivityStarter.startActivitySafely(context, intent);
    }
}
