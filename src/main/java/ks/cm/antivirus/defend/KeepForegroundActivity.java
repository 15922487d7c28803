package ks.cm.antivirus.defend;

import android.app.Activity;
import android.os.Bundle;

/**
 * Starting this activity, then exit instantly.
 *
 */
public class KeepForegroundActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// finish() runs right after super.onCreate, so the activity closes at once without showing
		// anything.
		super.onCreate(savedInstanceState);
		finish();
	}
}
