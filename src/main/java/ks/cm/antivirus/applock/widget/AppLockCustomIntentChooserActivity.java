/*
 * Untitled screen hosting the custom chooser layout for the intent passed as extra_intent, with an
 * optional extra_title heading. The layout lists the apps able to handle that intent. Its choose
 * listener finishes this screen after a pick or a cancel. onDestroy has the layout report any
 * unfinished load and clear its lists.
 */
package ks.cm.antivirus.applock.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.cmsecurity.notimanager.R;

public class AppLockCustomIntentChooserActivity extends Activity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_INTENT = "extra_intent";

    private Intent mNextIntent = null;
    private String mTitleStr = "";
    private AppLockCustomIntentChooserLayout mChooseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.k);

        mChooseLayout = (AppLockCustomIntentChooserLayout) findViewById(R.id.c6);

        handleIntent();

        mChooseLayout.setup(mNextIntent, mTitleStr);
        mChooseLayout.setOnChooseListener(new AppLockToggleListener() {
            @Override
            public void onToggle(boolean isOn) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChooseLayout.cleanup();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void handleIntent() {

        Intent i = getIntent();
        // Without the target intent the screen finishes. When only the title extra is missing, the
        // title keeps its default.
        if (i == null || !i.hasExtra(EXTRA_INTENT)) {
            finish();
            return;
        }

        mNextIntent = (Intent) i.getParcelableExtra(EXTRA_INTENT);

        if (i.hasExtra(EXTRA_TITLE)) {
            mTitleStr = i.getStringExtra(EXTRA_TITLE);
        }

    }

}
