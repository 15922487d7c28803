/*
 * Keeps the app rows in the order addItem added them, with positions indexing that list, and the
 * check state held on each ListItem. getView fills a new or recycled row with the title, the
 * checked text and an icon loaded by the host activity. The checked queries scan every item.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.main.ui.ListItem;

/**
 * Apps offered by AppLockChooseLockAppActivity, each with a check state; the checked ones are
 * locked.
 */
public class AppLockChooseAdapter extends BaseAdapter {
    private final AppLockChooseLockAppActivity activity;
    private final LayoutInflater inflater;
    private final ArrayList<ListItem> items = new ArrayList<ListItem>();

    public AppLockChooseAdapter(AppLockChooseLockAppActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItem(ListItem item) {
        items.add(item);
    }

    /**
     * A position outside 0 to getCount()-1 throws IndexOutOfBoundsException, as it does in
     * isChecked.
     */
    public void setChecked(int position, boolean checked) {
        items.get(position).setSelected(checked);
    }

    public boolean isChecked(int position) {
        return items.get(position).isSelected();
    }

    /**
     * Counts distinct packages, not rows: two checked rows of one package give 1.
     */
    public int getCheckedCount() {
        return getCheckedNames().size();
    }

    /**
     * Package names of the checked apps, once each.
     */
    public ArrayList<String> getCheckedNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (ListItem item : items) {
            // contains keeps the first occurrence and its order, at a cost that grows
            // quadratically with the number of checked apps.
            if (item.isSelected() && !names.contains(item.getPackageName())) {
                names.add(item.getPackageName());
            }
        }
        return names;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing convertView is inflated. A reused row has its title, state and icon set
        // again, so nothing from its last position remains.
        if (view == null) {
            view = inflater.inflate(R.layout.applock_choose_row, parent, false);
        }
        ListItem item = items.get(position);
        ((TextView) view.findViewById(R.id.mn)).setText(item.getTitle());
        TextView state = (TextView) view.findViewById(R.id.mm);
        // Checked rows show string a2f, unchecked rows a2d.
        state.setText(item.isSelected() ? R.string.a2f : R.string.a2d);
        activity.loadAppIconImgLoader((ImageView) view.findViewById(R.id.bn), item.getKey());
        return view;
    }
}
