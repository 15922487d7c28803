/*
 * On any broadcast it reports the event, stops the alarm and closes ScreamActivity, in that order;
 * the intent's contents are not examined.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * 当触发防盗报警时，接受灭警消息
 * 
 */
class ScreamReceiver extends CmsBaseReceiver {
	
	final ScreamActivity activity;
	ScreamReceiver(ScreamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSyncReceive(Context context, Intent intent) {
		activity.reportUserTest(true, 0, 7);

		activity.stopAlarm();
		activity.finish();
	}
}
