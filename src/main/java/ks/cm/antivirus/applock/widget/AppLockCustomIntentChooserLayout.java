/*
 * Chooser panel that lists the activities able to handle an intent in a three-column grid and
 * launches the one picked. setup() must run after inflation. It builds the preferred package list
 * and binds the views. It then queries the PackageManager on a background thread and posts the
 * result through handler, so resolveInfos and the adapter are updated on the handler's thread.
 * Picks also train the preferred list: an unlisted package chosen twice joins the hot list in
 * AppLockPrefs. Load time is reported on success, and again on cleanup if the query never
 * returned.
 */
package ks.cm.antivirus.applock.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.report.ThemePreviewButtonEvent;
import ks.cm.antivirus.report.ThemeShareListEvent;

public class AppLockCustomIntentChooserLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Icons are cached in memory only and show a placeholder while loading. The fade-in lasts 0
     * ms, so each icon appears at once.
     */
    static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).showImageOnLoading(R.drawable.fz)
            .displayer(new FadeInBitmapDisplayer(0)).build();
    AppLockIntentAdapter adapter;
    Intent nextIntent = null;
    ArrayList<ResolveInfo> resolveInfos = null;
    /**
     * Bound to the Looper of the thread that constructs the view. setup posts the query result
     * through it.
     */
    Handler handler = new Handler();

    private String titleStr = "";
    private ArrayList<String> packageNames = new ArrayList<String>();
    private ArrayList<ResolveInfo> recentApps = new ArrayList<ResolveInfo>();
    private RecyclerView recyclerView;
    private View resultView;
    private TypefacedTextView titleView;
    private AppLockToggleListener chooseListener = null;
    /**
     * startTime and finished describe one load. finished starts true, so no abandoned-load event
     * is reported until setup begins a load.
     */
    private long startTime = 0;
    private boolean finished = true;

    public AppLockCustomIntentChooserLayout(Context context) {
        super(context);

    }

    public AppLockCustomIntentChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AppLockCustomIntentChooserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnChooseListener(AppLockToggleListener listener) {
        chooseListener = listener;
    }

    public void setup(Intent intent, String title) {
        nextIntent = intent;

        // An empty title is stored as null, and initViews then hides the title view.
        if (!TextUtils.isEmpty(title)) {
            titleStr = title;
        } else {
            titleStr = null;
        }

        resolveInfos = new ArrayList<ResolveInfo>();
        // Computed before the query, so onLoadFinished can hand the adapter both the matches and
        // these package names.
        packageNames = getAppList();

        initViews();

        startTime = System.currentTimeMillis();
        finished = false;
        // queryIntentActivities runs off the handler's thread. Only the posted runnable touches
        // resolveInfos and the views.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(nextIntent, 0);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        resolveInfos.addAll(list);
                        onLoadFinished();
                    }
                });
            }
        }, "AL_CreateChooseIntent").start();
    }

    public void cleanup() {
        if (!finished) {
            // Milliseconds since setup. For example, closing 1500 ms after setup while the query
            // is still running reports 1500 with event code 3.
            long currentTime = System.currentTimeMillis() - startTime;
            new ThemeShareListEvent(3, "", currentTime).report();
        }

        // Empties the recent and resolved lists held by this view.
        recentApps.clear();
        resolveInfos.clear();
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener. Any other id falls through
        // unhandled.
        switch (view.getId()) {
            case R.id.bk: {
                // Cancel button
                if (chooseListener != null) {
                    chooseListener.onToggle(false);
                }
            }
            break;
        }
    }

    private void initViews() {
        findViewById(R.id.bk).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.c9);
        recyclerView.setVisibility(View.VISIBLE);

        // Three columns. Items whose view type is 2 span all three, a full row, and every other
        // item takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (adapter.getItemViewType(position) == 2) {
                    return 3;
                }

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppLockIntentAdapter(this);
        recyclerView.setAdapter(adapter);

        resultView = findViewById(R.id.c8);

        titleView = (TypefacedTextView) findViewById(R.id.b1);

        if (TextUtils.isEmpty(titleStr)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleStr);
        }

        // The loading animation runs on the c_ view until onLoadFinished clears it and hides the
        // view.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.l);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.c_).startAnimation(animation);
    }

    final void onLoadFinished() {
        // Set before the checks below, so cleanup never reports an abandoned load once the query
        // has returned.
        finished = true;
        // Skips the UI update when the views were never bound or the context is gone.
        if (resultView == null || getContext() == null)
            return;

        long currentTime = System.currentTimeMillis() - startTime;
        new ThemeShareListEvent(2, "", currentTime).report();

        findViewById(R.id.c_).clearAnimation();
        findViewById(R.id.c_).setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // Passes the list filled by the posted runnable, together with the names from getAppList.
        adapter.setItems(resolveInfos, packageNames);
    }

    private static ArrayList<String> getAppList() {
        String hotApps = AppLockPrefs.getInstance().getHotShareThemeAppList();

        ArrayList<String> appList = new ArrayList<String>();
        // The built-in defaults always come first, in this order. The stored hot list only adds
        // names not already present.
        String defApps = "com.facebook.katana,com.facebook.orca,com.google.android.gm," +
                "com.whatsapp,com.tencent.mm,jp.naver.line.android,com.google.android.apps.plus,com.google.android.talk";

        String[] defaulApplests = defApps.split(",");
        String[] hotAppLists = hotApps.split(",");

        for (String app : defaulApplests) {
            appList.add(app);
        }
        appList.remove("");

        for (String app : hotAppLists) {
            // Skips empty entries produced by leading or doubled commas. For example, a hot list
            // "com.whatsapp,,com.x" adds only com.x after the defaults.
            if (TextUtils.isEmpty(app)) {
                continue;
            }
            if (!appList.contains(app)) {
                appList.add(app);
            }
        }
        return appList;
    }

    final void onAppSelected(ComponentName resolveInfo) {
        // Count usage for hot app list.
        String allHotApps = AppLockPrefs.getInstance().getHotShareThemeAppList();
        // Counts only packages that are in neither the setup-time list nor the current hot list.
        // Wrapping both sides in commas makes the hot-list test match whole names: ",com.ab," does
        // not contain ",com.a,".
        if (!packageNames.contains(resolveInfo.getPackageName()) && (TextUtils.isEmpty(allHotApps) || !("," + allHotApps + ",").contains("," + resolveInfo.getPackageName() + ","))) {
            int count = AppLockPrefs.getInstance().getShareThemeAppCount(resolveInfo.getPackageName());
            // The first pick of such a package stores count 1. A second pick finds count 1 and
            // appends the package to the hot list, for example "com.y" becomes "com.y,com.x".
            // After that the package is listed and no longer counted.
            if (count < 1) {
                AppLockPrefs.getInstance().setShareThemeAppCount(resolveInfo.getPackageName(), count + 1);
            } else {
                String hotApps = allHotApps;

                ArrayList<String> appList = new ArrayList<String>();
                String[] hotAppLists = hotApps.split(",");
                for (String app : hotAppLists) {
                    appList.add(app);
                }
                // Drops one empty entry, such as the one a leading comma leaves, so the joined
                // list gets no stray comma.
                appList.remove("");

                appList.add(resolveInfo.getPackageName());

                hotApps = TextUtils.join(",", appList.toArray());
                AppLockPrefs.getInstance().setHotShareThemeAppList(hotApps);
            }
        }

        new ThemePreviewButtonEvent((byte) 6, resolveInfo.getPackageName()).report();
        new ThemeShareListEvent(1, resolveInfo.getPackageName(), 0).report();
        // Setting the component makes the launch go straight to the picked activity.
        nextIntent.setComponent(resolveInfo);
        ActivityStarter.startActivitySafely(getContext(), nextIntent);
        // true marks a completed pick. The hosting activity finishes on either value.
        if (chooseListener != null) {
            chooseListener.onToggle(true);
        }
    }

    void loadIcon(final ImageView holder, final String packageName) {

        final String url = "activity_icon://" + packageName;
        // The URL is tagged on the view before loading, so the completion callback can tell
        // whether the view has since been rebound to another package.
        ImageTagUtils.setImageTag(holder, url);

        ImageLoader.getInstance().displayImage(url, holder,
                DISPLAY_OPTIONS, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A finished URL that differs from the view's current tag means the view
                        // was recycled for another icon.
                        if (view != null && view instanceof ImageView) {
                            ImageView imageView = (ImageView) view;
                            String tag = ImageTagUtils.getImageTag(imageView);

                            // The view was reused for another icon: show the one it is tagged with
                            if (!imageUri.equals(tag)) {
                                AppImageDownloader.release(imageUri, imageView);
                            }
                        }
                    }
                });
    }

}
