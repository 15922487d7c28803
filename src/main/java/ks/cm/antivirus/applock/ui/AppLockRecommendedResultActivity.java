/*
 * Reads the locked package names from the intent, then starts LockedAppLoadTask with this activity
 * while a spinner runs. Done chooses the next screen from the intent extras and then closes this
 * page.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "Apps locked" result of the first-run setup: lists the apps just locked (extra "locked_app");
 * Done goes on to the "extra_intent" screen, or back to the SDK client that started the setup.
 */
public class AppLockRecommendedResultActivity extends Activity implements View.OnClickListener {

    AppLockListAdapter mLockedAppListAdapter;
    List<String> mLockedApps = new ArrayList<String>();
    ListView mLockedAppListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_recommended_result);
        // A missing array leaves the list empty, and null or empty names are skipped.
        String[] locked = getIntent().getStringArrayExtra("locked_app");
        if (locked != null) {
            for (String app : locked) {
                if (!TextUtils.isEmpty(app)) {
                    mLockedApps.add(app);
                }
            }
        }
        mLockedAppListView = (ListView) findViewById(R.id.gn);
        mLockedAppListAdapter = new AppLockListAdapter(this);
        findViewById(R.id.gm).setOnClickListener(this);
        // The spinner is shown and animated before the task starts.
        View spinner = findViewById(R.id.c_);
        spinner.setVisibility(View.VISIBLE);
        spinner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.l));
        new LockedAppLoadTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gm) {
            // The SDK client intent takes precedence over extra_intent. With neither extra, Done
            // only closes the page.
            Intent next = getIntent().getParcelableExtra("extra_back_to_sdk_client_intent");
            if (next == null) {
                next = getIntent().getParcelableExtra("extra_intent");
            }
            if (next != null) {
                startActivity(next);
            }
            finish();
        }
    }
}
