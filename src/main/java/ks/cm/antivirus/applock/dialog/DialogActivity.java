/*
 * Activity that hosts one dialog, created from a DialogBuilder class passed in the intent.
 * createDialog starts it from the application context. showDialog instantiates the builder through
 * its no-arg constructor and calls show. If the intent is null, lacks the class extra or the
 * builder cannot be created, the activity finishes. onPause schedules a quit 300 ms later,
 * onResume cancels it, and hideDialog runs on finish and destroy.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 显示由DialogBuilder构建的对话框的Activity
 *
 */
public class DialogActivity extends Activity {

    private static final int MSG_QUIT = 1;

    private static final String EXTRA_DIALOG_BUILDER_CLASS = "builder_class";

    private DialogBuilder mBuilder;

    private DialogHandler mHandler = new DialogHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    public void finish() {
        super.finish();
        hideDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDialog(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pause longer than 300 ms without a resume hides the dialog and finishes the activity.
        mHandler.sendEmptyMessageDelayed(MSG_QUIT, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mHandler.removeMessages(MSG_QUIT);
    }

    /**
     * Called by DialogHandler on the main thread.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_QUIT:
                hideDialog();
                finish();
                break;

            default:
                break;
        }
    }

    private void showDialog(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        // Any earlier builder is dismissed first, so a new intent arriving through onNewIntent
        // replaces the dialog that is showing.
        hideDialog();
        try {
            if (!intent.hasExtra(EXTRA_DIALOG_BUILDER_CLASS)) {
                finish();
                return;
            }
            // The builder travels as a serialized Class. A builder without an accessible no-arg
            // constructor throws in newInstance and ends in finish.
            Class<? extends DialogBuilder> cls = (Class<? extends DialogBuilder>) intent
                    .getSerializableExtra(EXTRA_DIALOG_BUILDER_CLASS);
            mBuilder = cls.newInstance();
        } catch (Exception e) {
            finish();
            return;
        }

        if (mBuilder != null) {
            // The builder receives all extras, including the builder_class entry.
            mBuilder.show(this, intent.getExtras());
        }
    }

    private void hideDialog() {
        if (mBuilder != null) {
            mBuilder.dismiss();
            mBuilder = null;
        }
    }

    public static void createDialog(Class<? extends DialogBuilder> cls) {
        createDialog(cls, null);
    }

    public static void createDialog(Class<? extends DialogBuilder> cls,
            Bundle extras) {
        Context context = MobileDubaApplication.getInstance()
                .getApplicationContext();
        Intent intent = new Intent(context, DialogActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_BUILDER_CLASS, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityStarter.startActivitySafely(MobileDubaApplication.getInstance(), intent);
    }
}
