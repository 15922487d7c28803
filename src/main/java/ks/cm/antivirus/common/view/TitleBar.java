/*
 * A bar that lays out its children side by side and fills itself from the title_bar layout, then
 * keeps the back, title and first action views. These fields are package-private so
 * TitleBarBuilder, in the same package, writes text, colours and listeners onto them directly.
 */
package ks.cm.antivirus.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

/**
 * A screen's title bar: back button, title and one action item. Set up with TitleBarBuilder.
 */
public class TitleBar extends LinearLayout {
    final TextView back;
    final TextView title;
    final TextView firstAction;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views land inside this bar and the findViewById
        // calls below can find them; those calls must come after this line.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        back = (TextView) findViewById(R.id.title_bar_back);
        title = (TextView) findViewById(R.id.title_bar_title);
        firstAction = (TextView) findViewById(R.id.title_bar_action1);
    }

    public void setFirstActionItemVisibility(int visibility) {
        firstAction.setVisibility(visibility);
    }
}
