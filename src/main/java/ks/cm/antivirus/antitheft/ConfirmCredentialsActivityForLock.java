/*
 * Shows a layout and runs a ConfirmCredentialsTask, broadcasting its result code. The first resume
 * starts the task, whose callback sends ACTION_CONFIRM_CREDENTIALS_RESULT with the code under
 * resCode. Any later resume while the field is set cancels the task and finishes the activity.
 */
package ks.cm.antivirus.antitheft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.ConfirmCallback;
import ks.cm.antivirus.applock.ConfirmCredentialsTask;

public class ConfirmCredentialsActivityForLock extends Activity {
    
    private static final String LOG_TAG = ConfirmCredentialsActivityForLock.class.getSimpleName();

    private ConfirmCredentialsTask mConfirmCredentialsTask;

    private ConfirmCallback mConfirmCredentialsTaskCallback = new ConfirmCallback() {

        @Override
        public void onResult(int resultCode) {
            sendBroadcast(resultCode);
        }
    };
    
    public static final String ACTION_CONFIRM_CREDENTIALS_RESULT = "ks.cm.antivirus.antitheft.ConfirmCredentialsActivityForLock";

    public static final String EXTRA_RESULT_CODE = "resCode";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The field is cleared only in the else branch and not when the callback fires. So the
        // first resume after a result has been broadcast also cancels and finishes.
        if (mConfirmCredentialsTask == null) {
            // No running task is found, start the task
            mConfirmCredentialsTask = new ConfirmCredentialsTask(this, mConfirmCredentialsTaskCallback);
            mConfirmCredentialsTask.execute();
        } else {
            // Some running task is found, cancel it and finish the activity
            mConfirmCredentialsTask.cancel(true);
            mConfirmCredentialsTask = null;
            finish();
        }
    }

    /**
     * Broadcast the confirming result.
     * 
     * @param resCode The result code indicates the confirming result.
     */
    private void sendBroadcast(int resCode) {
        // Receivers match this action and read the int extra resCode.
        Intent broadIntent = new Intent(ACTION_CONFIRM_CREDENTIALS_RESULT);
        broadIntent.putExtra(EXTRA_RESULT_CODE, resCode);
        this.sendBroadcast(broadIntent);
    }
    
}
