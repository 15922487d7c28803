/*
 * Tap handler for rows in the guide dialog. It flips the row's selection, reports the new state,
 * updates the row's check text and redraws the guide list.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

class GuideItemClickListener implements AdapterView.OnItemClickListener {
    private final AppLockMainFragment host;
    
    GuideItemClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Taps after the dialog closed find guideAdapter null and are ignored.
        if (host.guideAdapter != null) {
            ListItem sel = host.guideAdapter.getItemAt(position);
            boolean newState = !sel.isSelected();
            TextView textView =
                    (TextView) view.findViewById(R.id.mz);
            sel.setSelected( newState );
            // Reports 9 when the row becomes selected and 10 when it is cleared, with the package
            // name.
            NotificationUtils.reportEvent(
                    newState ?
                            9 :
                            10,
                    sel.getPackageName());
            host.guideAdapter.setCheckText(textView, newState);
            host.guideAdapter.notifyDataSetChanged();
        }
    }
}
