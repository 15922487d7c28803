/*
 * Forwards engine messages to ProAntitheftMainActivity through a weak reference, so queued
 * messages do not keep the activity alive; once it has been collected, messages are ignored.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 引擎消息处理器
 * 
 */
class EngineMessageHandler extends Handler {
	
	private final WeakReference<ProAntitheftMainActivity> activityRef;
	
	public EngineMessageHandler(ProAntitheftMainActivity activity) {
		super();
		activityRef = new WeakReference<ProAntitheftMainActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ProAntitheftMainActivity activity = activityRef.get();
		if (activity != null) {
			activity.handleEngineMessage(msg);
		}
	}
}
