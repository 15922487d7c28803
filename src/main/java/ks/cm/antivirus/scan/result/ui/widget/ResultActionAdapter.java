/*
 * The popup is inflated and wired on the first showMenu and reused afterwards. Each later call
 * toggles it: it closes when open and drops below the anchor otherwise.
 */
package ks.cm.antivirus.scan.result.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup menu from a layout; a click on any of its views with an id goes to the listener, and the
 * menu closes when the listener handled it.
 */
public class ResultActionAdapter {

    private final Activity activity;
    private final int layoutRes;
    private ResultActionListener listener;
    private PopupWindow popup;

    public ResultActionAdapter(Activity activity, int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    public void setActionListener(ResultActionListener listener) {
        this.listener = listener;
    }

    public void showMenu(View anchor) {
        if (popup == null) {
            View content = activity.getLayoutInflater().inflate(layoutRes, null);
            bind(content);
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    private void bind(View view) {
        // Every view with an id gets the handler, including the root and groups. A view without an
        // id is skipped, yet its children are still walked below.
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the menu was built
                    // still applies. Any result other than 2 leaves the menu open.
                    if (listener != null && listener.onAction(v.getId()) == 2 && popup != null) {
                        popup.dismiss();
                    }
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }
}
