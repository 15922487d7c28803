/*
 * Shows the Wi-Fi scan results copied from ScanStatusManager as a list the user marks trusted or
 * untrusted, and returns a choice to the calling activity. onCreate must run initView before
 * initData, because initData attaches the adapter to the list view that initView finds.
 * updateCheckedCount runs last because it writes to the clean button. Each row tap flips the
 * item's trusted flag, saves it through WifiRecordDao and recounts. Every exit path goes through
 * backResult, which sets RESULT_OK with an action code and, for ACTION_UPDATE, the trusted count.
 */
package ks.cm.antivirus.scan.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.scan.ScanStatusManager;
import ks.cm.antivirus.scan.result.ui.widget.ResultActionAdapter;
import ks.cm.antivirus.scan.result.ui.widget.ResultActionListener;
import ks.cm.antivirus.scan.status.WifiLinkInfo;
import ks.cm.antivirus.scan.wifi.db.NetworkAuthState;
import ks.cm.antivirus.scan.wifi.db.WifiRecordDao;

public class WifiProtectScanResultActivity extends KsBaseActivity { 
    public static final int ACTION_CLEAN = 0;
    public static final int ACTION_IGNORE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final String UPDATE_COUNT_KEY = "update_count_key";
    public static final String ACTION = "action";
    private static final String TAG = WifiProtectScanResultActivity.class.getSimpleName();
    
    private ListView mListView = null;
    ScanResultAdapter mAdapter = null;
    List<WifiLinkInfo> mList = null;
    /**
     * These hold enum ordinals, so reordering NetworkAuthState changes their values.
     */
    final int INTERNET_NOT_AVAILABLE = NetworkAuthState.INTERNET_NOT_AVAILABLE.ordinal();
    final int SECONDARY_LOGIN = NetworkAuthState.SECONDARY_LOGIN.ordinal();
    final int SSL_ERROR = NetworkAuthState.SSL_ERROR.ordinal();
    final int PUBLIC = NetworkAuthState.PUBLIC.ordinal();
    final int SAFE = NetworkAuthState.SAFE.ordinal();
    final int UNKNOWN = NetworkAuthState.UNKNOWN.ordinal();
    /**
     * Trusted count from the last updateCheckedCount; backResult sends it with ACTION_UPDATE, so
     * it must be refreshed after every toggle.
     */
    private int mCheckedCount = 0;
    
    private Button mCleanButton;

    @Override
    public void onBackPressed() {
        // The result is set before super handles back, so the system back key also reports the
        // trusted count.
        backResult(ACTION_UPDATE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c8);
        findViewById(R.id.fm).setFitsSystemWindows(true);
        initView();
        
        initData();
        
        updateCheckedCount();
    }

    private void initView() {
        int color = getResources().getColor(ColorUtils.getThemeColorResId());
        findViewById(R.id.fm).setBackgroundColor(color);
        findViewById(R.id.ql).setBackgroundColor(color);
        ((TextView) findViewById(R.id.b1)).setText(getResources().getString(R.string.rq));
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ay);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow also returns the trusted count.
                backResult(ACTION_UPDATE);
            }
        });
        ((LinearLayout) findViewById(R.id.qo)).setVisibility(View.VISIBLE);
        findViewById(R.id.qp).setVisibility(View.VISIBLE);

        mCleanButton = (Button)findViewById(R.id.qr);
        mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backResult(ACTION_CLEAN);
            }
        });
        // The menu's ignore item yy finishes with ACTION_IGNORE and returns 2; any other id
        // returns 1.
        ResultActionListener actionListener = new ResultActionListener() {
            public int onAction(int resId) {
                switch (resId) {
                    case R.id.yy: {
                        backResult(ACTION_IGNORE);
                        return 2;
                    }
                    default: {
                        break;
                    }
                }
                return 1;
            }
        };
        // The adapter is final so the menu button's click listener can show its menu.
        final ResultActionAdapter featureMenuAdapter = new ResultActionAdapter(WifiProtectScanResultActivity.this, R.layout.e2);
        featureMenuAdapter.setActionListener(actionListener);
        ImageButton menuButton = (ImageButton) findViewById(R.id.s2);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                featureMenuAdapter.showMenu(view);
            }
        });
        
        mListView = ((ListView)findViewById(R.id.qn));
        // Over-scroll is turned off on the list, as on the function list rows.
        ViewUtils.disableOverScroll(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final WifiLinkInfo info =  mList.get(position);
                // The list entry itself is changed and then saved, so the adapter redraw and the
                // recount below see the new state.
                info.setTrusted(!info.isTrusted());
                WifiRecordDao.getInstance().saveRecord(info);
                mAdapter.notifyDataSetChanged();
                updateCheckedCount();
            }
        });
    }
    
    final void updateCheckedCount() {
        int count = 0;
        // A null list counts as zero trusted items.
        if (mList != null) {
            for (WifiLinkInfo info : mList) {
                if (info.isTrusted()) {
                    count++;
                }
            }
        }
        mCheckedCount = count;
        
        // The label is followed by the count, so three trusted networks give the label followed by
        // " (3)".
        mCleanButton.setText(getResources().getString(R.string.nn) +" ("+mCheckedCount+")");        
    }
    
    final void backResult(final int action){
        Intent intent = new Intent();
        intent.putExtra(ACTION, action);
        // Only ACTION_UPDATE carries UPDATE_COUNT_KEY; clean and ignore results hold just the
        // action code.
        if (action == ACTION_UPDATE) {
            intent.putExtra(UPDATE_COUNT_KEY, mCheckedCount);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Called after finish, so closing uses no enter animation and R.anim.e as the exit
        // animation.
        overridePendingTransition(0, R.anim.e);
    }

    private void initData() {
        mList = ScanStatusManager.getInstance().copyScanItems();
        // finish() does not return from this method, so an empty result still gets an adapter
        // before the activity closes.
        if(mList == null || mList.size() == 0) {
            finish();
        }
        
        mAdapter = new ScanResultAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
