/*
 * Handles the result of turning anti-theft off for AntitheftAdvanceSettingActivity. It closes the
 * progress dialog; on success it then clears local data, reports and reopens the main anti-theft
 * screen, and otherwise it shows a failure dialog.
 */
package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.antitheft.AntitheftCallback;
import ks.cm.antivirus.antitheft.DeactiveResult;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 防盗停用结果回调处理
 * 
 */
class DeactiveCallback implements AntitheftCallback {
	
	final AntitheftAdvanceSettingActivity activity;
	
	DeactiveCallback(AntitheftAdvanceSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDeactiveFinished(String acountAddress, DeactiveResult result) {
		
		if (activity.mDeactiveProcessDialog != null && activity.mDeactiveProcessDialog.isShowing()) {
			activity.mDeactiveProcessDialog.dismiss();
			activity.mDeactiveProcessDialog = null;
		}
		
		// A null result counts as failure.
		final boolean success = result == null ? false : result.isSuccess();
		// Screen changes go through runOnUiThread so they run on the main thread, whatever thread
		// delivers this callback.
		if (success) {
			// 清理本地所有数据
			activity.cleanLocalData();
			com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(MobileDubaApplication.getInstance(), false);
			activity.doReport(2);
			
			// 重新启动防盗主界面
			activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
					ProAntitheftMainActivity.startProAntitheftActivity(activity, false, true, true, false, 0);
                }
            });
		} else {
			activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showDeactiveFailedDialog();
                }
            });
		}
	}

}
