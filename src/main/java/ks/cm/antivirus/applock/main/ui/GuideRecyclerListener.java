package ks.cm.antivirus.applock.main.ui;

import ks.cm.antivirus.applock.util.ImageTagUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cmsecurity.notimanager.R;

class GuideRecyclerListener implements AbsListView.RecyclerListener {
    private final AppLockMainFragment host;

    GuideRecyclerListener(AppLockMainFragment host) {
        this.host = host;
    }

    /**
     * Hands scrapped guide rows to ImageTagUtils to reset the view with id ir.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            ImageTagUtils.loadImagesIntoViews(view, AppLockListAdapter.DISPLAY_OPTIONS, R.id.ir);
        }
    }
}
