/*
 * A check-password host that adds custom transitions: animation b/f when it starts an activity,
 * and exit animation a on finish and on startActivityForResult.
 */
package ks.cm.antivirus.applock.password;

import android.content.Intent;

import com.cmsecurity.notimanager.R;

public class AppLockCheckPasswordHostInstanceActivity extends
		AppLockCheckPasswordHostActivity {

	@Override
	public void finish() {
		super.finish();
		// Need to drive outro animation
		overridePendingTransition(0, R.anim.a);
	}

    @Override  
    public void startActivityForResult(Intent intent, int requestCode) {  
        super.startActivityForResult(intent, requestCode);  
        // Applied right after the super call so that it affects the transition just requested.
        overridePendingTransition(0, R.anim.a);
    }  

    
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    	// Need to drive intro animation
		overridePendingTransition(R.anim.b,R.anim.f);
    }


}
