/*
 * Abstract base for anti-theft screens. The hosting activity pushes shared state into it through
 * the setters (handler, listeners, content view, state and result codes). The protected hooks
 * return false to mean not handled, so subclasses override only what they need. After the
 * superclass call in both lifecycle overrides, updateEngineState refreshes the protection flags
 * from system state and records tracker events.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import ks.cm.antivirus.antitheft.AntitheftUtils;
import ks.cm.antivirus.antitheft.report.AntitheftStateTracker;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 防盗界面Fragment基类
 */
public abstract class BaseAntitheftFragment extends Fragment {
	
	protected Handler handler;
	protected AntitheftFragmentListener listener = null;
	protected AntitheftFragmentCallback fragmentListener = null;
	protected View contentView = null;
	protected int currentState = 1;
	protected int stateCode = 0;
	protected boolean notConfigured = false;
	protected boolean rejected = false;
	protected int resultCode = 0;

	protected boolean deviceAdminActive; // 记录当前是否开启设备管理器
	protected boolean smsActive; // 记录当前是否开启短信拦截
	protected boolean antitheftEnabled = true; // 当前防盗是是否开启
	protected boolean pendingEnable; // 标识是否激活等待中
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateEngineState();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateEngineState();
	}

	public void setListener(AntitheftFragmentListener listener) {
		this.listener = listener;
	}
	
	public void setFragmentListener(AntitheftFragmentCallback listener) {
		this.fragmentListener = listener;
	}
	
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
	
	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	
	public void setNotConfigured(boolean notConfigured) {
		this.notConfigured = notConfigured;
	}
	
	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	protected boolean handleMessage(int msg, Message activityMsg) {
		return false;
	}
	protected boolean handleClick(View v) {
		return false;
	};
	protected boolean handleBackPressed() {
		return false;
	}
	protected void onFragmentResult(int requestCode, int resultCode, Intent data) {}
	
	protected boolean handleNewIntent(Intent newIntent) {
		return false;
	}
	
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	
	/**
	 * 更新引擎状态
	 */
	private void updateEngineState() {
		// 记录当前是否开启反盗
		
		deviceAdminActive = AntitheftUtils.isDeviceAdminActive(MobileDubaApplication.getInstance().getApplicationContext());
		// Protection counts as on only when anti-theft is enabled and the device admin or SMS
		// interception is active; for example, enabled with both off gives false.
		smsActive = AntitheftUtils.isSmsActive(MobileDubaApplication.getInstance().getApplicationContext());
		
		// 防盗开启且设备管理器或短信拦截至少一个开启时，视为防盗开启，否则为关闭
		if (AntitheftUtils.isAntitheftEnabled(MobileDubaApplication.getInstance().getApplicationContext()) 
				&& (deviceAdminActive || smsActive)) {
			// pendingEnable is cleared the first time protection reads as on, so event 9 is
			// recorded once per pending request.
			if (pendingEnable) {
				pendingEnable = false;
				AntitheftStateTracker.getInstance().record(9);
			}
			antitheftEnabled = true;
		} else {
			antitheftEnabled = false;
			// Event 17 is recorded on every call that finds protection off, not only when the
			// state changes.
			AntitheftStateTracker.getInstance().record(17);
		}
	}
	
	public void changeState(int tragetState) {
		// The local variable shadows the field and is passed straight to setCurrentState; no
		// transition logic runs.
		int currentState = tragetState;
		setCurrentState(currentState);
	}
}
