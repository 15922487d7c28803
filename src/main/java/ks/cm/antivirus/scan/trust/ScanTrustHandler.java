/*
 * Receives the filtered trust list posted from ScanTrustActivtiy's worker thread and applies it on
 * the main thread, reading and writing the activity's package-visible fields directly. An empty
 * list shows the empty view and leaves the title action hidden. A non-empty list reveals that
 * action, shows the list and hands the data to the adapter.
 */
package ks.cm.antivirus.scan.trust;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import ks.cm.antivirus.neweng.IApkResult;

class ScanTrustHandler extends Handler {
    final ScanTrustActivtiy mActivity;

    ScanTrustHandler(final ScanTrustActivtiy activity) {
        super();
        mActivity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Case 1 matches MSG_DATA_LOAD. msg.obj is cast to ArrayList, which is the type
            // initData posts.
            case 1: {
                ArrayList<IApkResult> list = (ArrayList<IApkResult>) msg.obj;
                if (list.size() == 0) {
                    mActivity.mListView.setVisibility(View.GONE);
                    mActivity.mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mActivity.mTitleBar.setFirstActionItemVisibility(View.VISIBLE);
                    mActivity.mListView.setVisibility(View.VISIBLE);
                    mActivity.mEmptyView.setVisibility(View.GONE);
                    // The adapter already exists, because initData creates it before starting the
                    // thread that posts this message.
                    mActivity.mAdapter.setData(list);
                    mActivity.mAdapter.notifyDataSetChanged();
                }
            }
            default:
                break;
        }
    }
}
