/*
 * Implements the feature-level anti-theft API by handing each call to helpers: AntitheftUtils for
 * availability, AntitheftReporter and AntitheftStateTracker for events, LockPatternManager and
 * request classes for password sync and logout, SmsCtrl, the push engine and IapManager. The class
 * has no instance fields, so calls share no state here. Screens are opened either through a dialog
 * when the feature is unavailable, or through the pattern setup or password check screens, which
 * carry the main anti-theft intent to open next.
 */
package ks.cm.antivirus.antitheft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alterel.security.util.NetworkUtil;
import com.cmsecurity.notimanager.R;
import com.google.android.gcm.GCMRegistrar;

import ks.cm.antivirus.antitheft.gcm.GcmRegIdHandler;
import ks.cm.antivirus.antitheft.model.IapOrder;
import ks.cm.antivirus.antitheft.model.ResponseStatus;
import ks.cm.antivirus.antitheft.report.AntitheftReporter;
import ks.cm.antivirus.antitheft.report.AntitheftStateTracker;
import ks.cm.antivirus.antitheft.request.LogoutRequest;
import ks.cm.antivirus.antitheft.request.PasswordSyncRequest;
import ks.cm.antivirus.antitheft.request.RequestCallback;
import ks.cm.antivirus.antitheft.sms.SmsCtrl;
import ks.cm.antivirus.antitheft.ui.IapManager;
import ks.cm.antivirus.antitheft.ui.ProAntitheftMainActivity;
import ks.cm.antivirus.applock.lockpattern.LockPatternManager;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.push.api.RegistrationCallback;
import ks.cm.antivirus.push.api.ScanEngine;
import ks.cm.antivirus.gcmbridge.EngineHolder;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.ScanCompleteListener;
import ks.cm.antivirus.session.AppLockSessionManager;

public class AntiTheftController implements ks.cm.antivirus.feature.api.AntiTheftController {

	private static final String TAG = AntiTheftController.class.getSimpleName();

	/**
	 * 开启防盗页
	 * 
	 * @param activity
	 * @param shouldFinishActivity 是否关闭Activity
	 */
	@Override
	public void openAntitheftPage(Activity activity, boolean shouldFinishActivity) {
		openAntitheftPage(activity, shouldFinishActivity, null);
	}
	/**
	 * 开启防盗页
	 * @param activity
	 * @param shouldFinishActivity 是否关闭Activity
	 * @param completeListener Listener called when the dialog button is clicked.
	 */
	private void openAntitheftPage(final Activity activity, final boolean shouldFinishActivity, final ScanCompleteListener completeListener) {
		// A call without an explicit action uses action 0.
		openAntitheftPage(activity, shouldFinishActivity, completeListener, 0);

	}
	private void openAntitheftPage(final Activity activity, final boolean shouldFinishActivity, final ScanCompleteListener completeListener, int action) {
	  // Only this unavailable path uses completeListener; it runs when the dialog button is
	  // pressed, before the optional finish.
	  if(!AntitheftUtils.isAvailable(activity)){
	    final CommonDialog dialog = new CommonDialog(activity);
	    dialog.setDialogType(4);
        dialog.setTitleText(R.string.pl);
	    dialog.setContentText(R.string.ft);
	    dialog.setCancelable(true);
	    dialog.setPositiveButton(R.string.a9q, new View.OnClickListener(){

	      @Override
	      public void onClick(View v) {
	        dialog.dismiss();
	        if(completeListener!=null){
              completeListener.onComplete();
	        }
	        if(shouldFinishActivity){
	          activity.finish();
	        }
	      }});
	    dialog.show();
	  }else{
        int act = 0;
        // Maps the request onto the screen's act value: 1 stays 1, 2 becomes 11, and any other
        // action gives 0.
        switch(action){
        case 1:
            act = 1;
            break;
        case 2:
            act = 11;
            break;
        }
        // The calling activity finishes straight after the start only when shouldFinishActivity is
        // set.
        ProAntitheftMainActivity.startProAntitheftActivityForResult(activity, false, false, false ,false ,act);
        if (shouldFinishActivity) {
          activity.finish();
        }
      }
	}

	@Override
	public boolean isAntitheftAvailable(Context context) {
		return AntitheftUtils.isAvailable(context);
	}

	@Override
	public void reportEvent22() {
		AntitheftReporter.getInstance().report(22);
	}

	@Override
	public void reportEvent20() {
		AntitheftReporter.getInstance().report(20);
	}

	@Override
	public void reportEvent21() {
		AntitheftReporter.getInstance().report(21);
	}

	@Override
	public void syncPassword() {
		// The password is captured before sending, so the value marked as synced is exactly the
		// one the request carried.
		final String password = LockPatternManager.getInstance().getPassword();
		new PasswordSyncRequest(password).send(new RequestCallback() {
			@Override
			public void onResponse(String text, ResponseStatus status) {
				// A null status or a failed status leaves the synced password unchanged.
				if (status != null && status.isSuccess()) {
					LockPatternManager.getInstance().setSyncedPassword(password);
				}
			}
		});
	}

	@Override
	public void reportProtectionLevel(int selectedProtectionLevelTag, int protectionLevelTag) {
		AntitheftReporter.getInstance().report(selectedProtectionLevelTag, protectionLevelTag);
	}

	@Override
	public void logout() {
		// Local data is cleared first and whatever the network state; the server logout is sent
		// only when a network is available, and its response is ignored.
		clearAntitheftData();
		GCMRegistrar.setRegisteredOnServer(MobileDubaApplication.getInstance(), false);
		if (NetworkUtil.isNetworkAvailable(MobileDubaApplication.getInstance())) {
			new LogoutRequest().send(new NoOpCallback(this));
		}
	}

	@Override
	public void launchWithPasswordCheck(Context context, Intent launchAfter) {
		// When anti-theft is unavailable the call does nothing and launchAfter is never used.
		if(AntitheftUtils.isAvailable(context) ){
		  // Without a saved pattern the user sets one first (launch mode 3), then the main screen
		  // opens. Otherwise the pattern check host verifies it and opens the main screen
		  // afterwards.
		  if(!PatternUtils.isPatternSet()){
			    Intent i = new Intent(context, SavePatternActivity.class);
			    Intent intent = new Intent(context, ProAntitheftMainActivity.class);
			    i.putExtra("launch_mode", 3);
			    i.putExtra("title", context.getString(R.string.pl));	
			    i.putExtra("intent", intent);
			    startActivity(context, i);
		  }else{
            Intent intent = new Intent(context, AppLockCheckPasswordHostActivity.class);
            intent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());

            Intent nextIntent = new Intent(context, ProAntitheftMainActivity.class);

            intent.putExtra("extra_title", context.getString(R.string.pl));
            intent.putExtra("extra_intent", nextIntent);
            
            // The subtitle is added only when it should be shown and has not been disabled.
            if(ActivityStarter.shouldShowPasswordSubtitle()&&!ActivityStarter.isPasswordSubtitleDisabled()){
	          intent.putExtra("extra_subtitle", context.getString(R.string.my));
		    }
            startActivity(context, intent);
          }
		    
		}
	}


	@Override
	public void handleSms(Intent intent, BroadcastReceiver receiver) {
		// Incoming SMS is passed on only when an anti-theft email is stored; otherwise it is
		// ignored.
		if (GlobalPref.getInstance().hasAntiThiefEmail()) {
			SmsCtrl.getInstance().handleSms(intent, receiver);
		}
	}
	
	@Override
	public void registerGcm() {
		ScanEngine engine = EngineHolder.getInstance();
		// With no engine, no registration is attempted and no attempt time is stored.
		if(engine!=null){
			engine.dispatch(MobileDubaApplication.getInstance(), new RegistrationCallback() {
				
				@Override
				public void onRegistered(String regid) {
					// A successful id goes to GcmRegIdHandler; failures are ignored.
					GcmRegIdHandler.onRegistered(regid);
				}
				
				@Override
				public void onRegisterFailed(Exception ex) {

				}
				@Override
				public void onRegisterStarted() {
					// The attempt time is stored when the request is sent, not in onRegistered.
					GlobalPref.getInstance().setGetGcmRegisterTime2(System.currentTimeMillis());
				}
			});
		}
	}
	
	@Override
	public void handleGcmRegId(String regid) {
		GcmRegIdHandler.handleRegId(regid);
	}
	
	@Override
	public void handleIapResult(final String iapresult) {
		
		
		 // Posting at the front of the main looper's queue runs this on the main thread ahead of
		 // pending messages; the result is handled before the order is cleared.
		 new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable(){
             @Override
             public void run() {
                 IapManager.getInstance().handleResult(iapresult);
                 IapManager.getInstance().setOrder((IapOrder) null);
             }});
		
	}

	/** A non-Activity context starts the screen in a new task. */
	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean isEnabled(Context context) {
		return AntitheftUtils.isAntitheftEnabled(context);
	}

	@Override
	public boolean isFindFamilyEnabled(Context context) {
		// Gives the same answer as isAntitheftAvailable.
		return AntitheftUtils.isAvailable(context);
	}

	@Override
	public void reportLockMode(int lockMode, int activated) {
		// Reports through the same two-int report call used by reportProtectionLevel.
		AntitheftReporter.getInstance().report(lockMode, activated);
	}

	@Override
	public void onPasswordFailed() {
		AntitheftStateTracker.getInstance().record(AntitheftStateTracker.PASSWORD_FAILED);
	}

	@Override
	public void onPatternSetupStart() {
		AntitheftStateTracker.getInstance().record(AntitheftStateTracker.PATTERN_SETUP_START);
	}

	@Override
	public void onPatternConfirmStart() {
		AntitheftStateTracker.getInstance().record(AntitheftStateTracker.PATTERN_CONFIRM_START);
	}

	/** Turns anti-theft off: the same clearing as logout. */
	@Override
	public void disable() {
		logout();
	}

	/**
	 * 清除防盗相关数据
	 */
	private void clearAntitheftData() {
		// The single catch means a failure stops the remaining steps; if the session clear throws,
		// the origin-user flag keeps its old value.
		try {
			GlobalPref.getInstance().setAntiThiefGcmRegid("");
			GlobalPref.getInstance().setAntiThiefGcmEmail("");
			AppLockSessionManager.getInstance().getSession().clear();
			GlobalPref.getInstance().setOriginAntitheftUser(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
