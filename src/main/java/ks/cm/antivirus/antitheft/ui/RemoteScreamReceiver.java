/*
 * On any broadcast it reports the event with mStartScreamTime divided by 1000 and cast to int,
 * then finishes ScreamRemoteActivity without examining the intent.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * 远程报警尖叫接收器
 * 
 */
class RemoteScreamReceiver extends CmsBaseReceiver {
	
	final ScreamRemoteActivity activity;
	RemoteScreamReceiver(ScreamRemoteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSyncReceive(Context context, Intent intent) {
		activity.reportUserTest(true,
				(int) (activity.mStartScreamTime / 1000L), 7);

		activity.finish();
	}
	
}
