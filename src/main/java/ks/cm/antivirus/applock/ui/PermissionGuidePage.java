/*
 * Fills the screen of RuntimePermissionGuideActivity from a Bundle made by createArguments.
 * onCreate sets the layout, writes the title and subtitle, inflates the optional illustration,
 * wires Next to the activity's listener and shows the descriptions. refresh reads the descriptions
 * again from the activity, so setActivity and onCreate must run before it.
 */
package ks.cm.antivirus.applock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

/**
 * The default guide page: title, subtitle, an illustration layout, the descriptions of the
 * missing permissions and a Next button that asks for them.
 */
public class PermissionGuidePage extends PermissionGuideBase {
    private static final String ARG_TITLE = "title";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_LAYOUT = "layout";

    private TextView descriptions;

    public static Bundle createArguments(String title, String subtitle, int layoutRes) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUBTITLE, subtitle);
        args.putInt(ARG_LAYOUT, layoutRes);
        return args;
    }

    @Override
    public void onCreate(Bundle args) {
        activity.setContentView(R.layout.applock_permission_guide);
        // Without arguments, the texts and illustration stay as the layout has them.
        if (args != null) {
            ((TextView) activity.findViewById(R.id.b1)).setText(args.getString(ARG_TITLE));
            ((TextView) activity.findViewById(R.id.bq)).setText(args.getString(ARG_SUBTITLE));
            // 0, which is also the default when the key is missing, means no illustration.
            int layout = args.getInt(ARG_LAYOUT, 0);
            if (layout != 0) {
                ViewGroup holder = (ViewGroup) activity.findViewById(R.id.dg);
                // attachToRoot true places the inflated layout inside holder.
                LayoutInflater.from(activity).inflate(layout, holder, true);
            }
        }
        descriptions = (TextView) activity.findViewById(R.id.gi);
        activity.findViewById(R.id.gm).setOnClickListener(activity.getNextButtonOnClickListener());
        refresh();
    }

    @Override
    public void refresh() {
        descriptions.setText(activity.getPermissionDescriptions());
    }
}
