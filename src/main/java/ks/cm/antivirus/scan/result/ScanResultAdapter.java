/*
 * Adapts the activity's mList of WifiLinkInfo to list rows. The list is read through the activity
 * on each call, so the rows follow the list as it stands now.
 */
package ks.cm.antivirus.scan.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.scan.status.WifiLinkInfo;

/**
 * Rows of WifiProtectScanResultActivity: the network's name and whether it is trusted.
 */
class ScanResultAdapter extends BaseAdapter {

    private final WifiProtectScanResultActivity activity;

    ScanResultAdapter(WifiProtectScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list reads as empty; getItem and getView assume it is set whenever the count is
        // above 0.
        return activity.mList == null ? 0 : activity.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text and check state are both set below, so no
        // value from an earlier network remains.
        View v = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.wifi_result_item, parent, false);
        WifiLinkInfo info = activity.mList.get(position);
        ((TextView) v.findViewById(R.id.wifi_result_ssid)).setText(info.getSsid());
        ((CheckBox) v.findViewById(R.id.wifi_result_trusted)).setChecked(info.isTrusted());
        return v;
    }
}
