package ks.cm.antivirus.applock.ui;

import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.BaseAsyncTask;

/**
 * Fills the locked-app list adapter off the UI thread, then swaps the R.id.c_ view for R.id.gn and
 * attaches the adapter. Because the adapter is attached only in onPostExecute, the list never
 * shows a half-filled adapter.
 */
class LockedAppLoadTask extends BaseAsyncTask<Void, Void, Void> {

    final AppLockRecommendedResultActivity activity;

    LockedAppLoadTask(final AppLockRecommendedResultActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the background thread, reading the activity's mLockedApps directly.
        activity.mLockedAppListAdapter.addPackages(activity, activity.mLockedApps);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The animation is cleared before hiding the view so that it stops running once the view
        // is GONE.
        activity.findViewById(R.id.c_).setAnimation(null);
        activity.findViewById(R.id.c_).setVisibility(View.GONE);
        activity.findViewById(R.id.gn).setVisibility(View.VISIBLE);

        activity.mLockedAppListView.setAdapter(activity.mLockedAppListAdapter);
    }

}
