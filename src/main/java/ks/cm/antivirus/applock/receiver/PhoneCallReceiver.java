package ks.cm.antivirus.applock.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.util.SecurityCheckUtil;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockHelper;

/**
 * Reacts to phone-state broadcasts by steering the lock service through LockServiceClient. A
 * ringing state, with call blocking enabled, triggers a recheck and passes on the incoming number.
 * The idle and off-hook states toggle the service and stop monitoring. Idle also requests a state
 * sync and a relock when call blocking is on. A null intent, a missing state extra and any other
 * state are all ignored.
 */
public class PhoneCallReceiver extends CmsBaseReceiver {
    private static String TAG = "AppLock.PhoneCall";
    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        SecurityCheckUtil.checkIntent(intent);
        if(intent != null){
            String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(extraState != null){
                if(extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                    // The number extra may be absent, in which case null is passed to
                    // reportIncomingCall.
                    String callNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    if(AppLockHelper.isCallBlockEnabled()){
                        LockServiceClient.requestRecheck();
                        LockServiceClient.reportIncomingCall(callNumber);
                    }
                }else if(extraState.equals(TelephonyManager.EXTRA_STATE_IDLE) || extraState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                    // Idle disables the lock service and off-hook enables it. This happens
                    // whatever the call-block setting is.
                    if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        LockServiceClient.disable();
                    } else {
                        LockServiceClient.enable();
                    }
                    if(AppLockHelper.isCallBlockEnabled()){
                        LockServiceClient.requestStateSync();
                        if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            // A relock follows only when the call ends (idle), not when it is
                            // answered.
                            LockServiceClient.requestRelock();
                        }
                    }
                    // Runs for both idle and off-hook, after any sync or relock request.
                    LockServiceClient.stopMonitoring();
                }
            }
        }
    }
}
