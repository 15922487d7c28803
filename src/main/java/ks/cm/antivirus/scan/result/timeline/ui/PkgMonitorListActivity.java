/*
 * Builds a list from the PkgMonitorInfo extras of its starting intent, turning each one into an
 * AppInfo with PkgMonitorCard.buildScanResult. Tapping an item binds a fresh PkgMonitorCard to it.
 * The scan mode flag and the scanned time are read from the same intent and kept in fields.
 */
package ks.cm.antivirus.scan.result.timeline.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.scan.result.AppInfo;
import ks.cm.antivirus.scan.result.timeline.card.model.PkgMonitorCardModel;

/**
 * The monitored packages (install history) given in the intent; a tap shows the package's card.
 */
public class PkgMonitorListActivity extends Activity {

    public static final String EXTRA_PKG_MONITOR_INFOS = "extra_pkg_monitor_infos";
    public static final String EXTRA_SCAN_MODE = "extra_scan_mode";
    public static final String EXTRA_SCANNED_TIME = "extra_scanned_time";

    boolean isScanMode;
    String mScannedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pkg_monitor_list);
        isScanMode = getIntent().getBooleanExtra(EXTRA_SCAN_MODE, false);
        mScannedTime = getIntent().getStringExtra(EXTRA_SCANNED_TIME);
        ArrayList<PkgMonitorCardModel.PkgMonitorInfo> infos =
                getIntent().getParcelableArrayListExtra(EXTRA_PKG_MONITOR_INFOS);
        final List<AppInfo> items = new ArrayList<AppInfo>();
        // Without the list extra the screen shows an empty list rather than failing.
        if (infos != null) {
            for (PkgMonitorCardModel.PkgMonitorInfo info : infos) {
                items.add(PkgMonitorCard.buildScanResult(info));
            }
        }
        ListView list = (ListView) findViewById(R.id.pkg_monitor_list);
        // The adapter and the click handler share the same items list, so a tapped position
        // indexes the item that row shows.
        list.setAdapter(new PkgMonitorListAdapter(this, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new card is created for every tap, with null as its second argument.
                new PkgMonitorCard(PkgMonitorListActivity.this, null).bind(items.get(position));
            }
        });
    }
}
