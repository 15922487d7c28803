package ks.cm.antivirus.applock.main.ui;

import ks.cm.antivirus.applock.util.ImageTagUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cmsecurity.notimanager.R;

class AppRecyclerListener implements AbsListView.RecyclerListener {
    private final AppLockMainFragment host;
    
    AppRecyclerListener(AppLockMainFragment host) {
        this.host = host;
    }

    /**
     * Hands scrapped app rows to ImageTagUtils to reset the view with id bn.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            ImageTagUtils.loadImagesIntoViews(view, AppLockListAdapter2.displayOptions, R.id.bn);
        }
    }
}
