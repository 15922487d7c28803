/*
 * Keeps the list of trusted scan results and the selection, stored as list positions, behind
 * package-private methods. Rows are built from the current data, and the check box shows only in
 * multi-select mode. None of the setters redraw the list, so the caller must refresh it after a
 * change.
 */
package ks.cm.antivirus.scan.trust;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.neweng.IApkResult;

/**
 * Rows of ScanTrustActivtiy: icon, app name and, in multi-select mode, a check box.
 */
class ScanTrustAdapter extends BaseAdapter {

    private final ScanTrustActivtiy activity;
    private ArrayList<IApkResult> data = new ArrayList<IApkResult>();
    private final ArrayList<Integer> selected = new ArrayList<Integer>();
    private boolean multiSelect = false;

    ScanTrustAdapter(ScanTrustActivtiy activity) {
        this.activity = activity;
    }

    void setData(ArrayList<IApkResult> data) {
        this.data = data != null ? data : new ArrayList<IApkResult>();
        // Old selected positions would point into the new list, so the selection is cleared; null
        // data becomes an empty list.
        selected.clear();
    }

    ArrayList<IApkResult> getData() {
        return data;
    }

    ArrayList<Integer> getSelectedPositions() {
        // Returns the live list, not a copy, so changes the caller makes change the selection.
        return selected;
    }

    void setMultiSelectMode(boolean on) {
        multiSelect = on;
    }

    void clearSelection() {
        selected.clear();
    }

    void selectAll() {
        selected.clear();
        // Positions 0 to size-1 are added, e.g. three items give [0, 1, 2].
        for (int i = 0; i < data.size(); i++) {
            selected.add(i);
        }
    }

    int getDataSize() {
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.scan_trust_item, parent, false);
        IApkResult item = data.get(position);
        ((TextView) v.findViewById(R.id.scan_trust_name)).setText(item.getAppName());
        Drawable icon = null;
        // An app that can no longer be found leaves the icon null, which also clears any icon left
        // in a recycled row.
        try {
            icon = activity.getPackageManager().getApplicationIcon(item.getPackageName());
        } catch (Exception e) {
        }
        ((ImageView) v.findViewById(R.id.scan_trust_icon)).setImageDrawable(icon);
        CheckBox check = (CheckBox) v.findViewById(R.id.scan_trust_check);
        check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(position));
        return v;
    }
}
