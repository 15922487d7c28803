package ks.cm.antivirus.applock.util;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * Broadcast receiver whose asynchronous handler sends the usage notification through
 * UsageStatsHelper with both flags false.
 */
public class UpgradeNotiReceiver extends CmsBaseReceiver {
	public UpgradeNotiReceiver() {
		super();
	}

	@Override
	public void onAsyncReceive(Context context, Intent intent) {
	    UsageStatsHelper.sendUsageNotifyOnMain(false, false);
	}
}
