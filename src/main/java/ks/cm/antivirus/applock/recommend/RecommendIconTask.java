/*
 * Chooses one app to feature in a tutorial layout and draws its icons there. doInBackground reads
 * the comma-separated to-be-locked list from AppLockPrefs and resolves a package. It takes a
 * single hard-coded package if the list contains it; otherwise it takes lastComponent when that
 * maps to AppEntry, also computing tintColor for messaging apps. onPostExecute then binds the
 * result into targetView on the UI thread, showing icons for the chosen component or placeholders,
 * and drops targetView. Callers set the public fields before calling execute.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.AsyncTask;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.DrawableCache;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 需要推荐的APP 1.待加锁列表中有Facebook时返回Facebook 2.否则返回最后一次访问的应用，若为消息类应用则同时计算背景色。
 */
public class RecommendIconTask extends AsyncTask<Void, Void, List<String>> {
    /**
     * An empty or null value means there is no last app, so only the hard-coded package can be
     * chosen.
     */
    public String lastComponent = "";

    /**
     * For the hard-coded package layout, decides between moving the lock screen by the image width
     * and setting its left margin.
     */
    public boolean isFullScreen = false;

    public View targetView;
    /**
     * Written on the background thread and read in bindRecommendView during onPostExecute. It
     * stays 0 unless a messaging app was resolved.
     */
    public int tintColor;

    @Override
    protected List<String> doInBackground(Void... params) {
        // The list always holds exactly one element, which is null when nothing was resolved.
        ArrayList<String> pkgs = new ArrayList<String>();
        pkgs.add(resolveRecommendedPackage(AppLockPrefs.getInstance()
                .getAppsToBeLocked().split(",")));
        return pkgs;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        if (null != result) {
            String pkg = (result.size() > 0) ? result.get(0) : null;
            if (null != pkg) {
                // Only AppEntry-backed results yield a component. Any other class falls back to
                // placeholders, and a failed parse binds nothing.
                Class<?> clazz = AppLockEntries.getActivityClassFor(pkg);
                if (clazz == AppEntry.class) {
                    AppEntry entry = AppEntry.parse(pkg);
                    if (null != entry) {
                        ComponentName component = new ComponentName(
                                entry.packageName, entry.className);
                        bindRecommendView(pkg, component, targetView);
                    }
                } else {
                    bindRecommendView(null, null, targetView);
                }
            } else {
                // With no result, placeholders appear only for special or virtual targets;
                // otherwise the view is left untouched.
                if (AppLockEntries.isSpecialPackage(lastComponent)
                        || AppLockEntries.isVirtualTarget(lastComponent)) {
                    bindRecommendView(null, null, targetView);
                }
            }
        }
        // Cleared so that the finished task no longer references the view.
        targetView = null;
    }

    /**
     * Example: a list "p1,p2" without the hard-coded package and an empty lastComponent returns
     * null. A list containing the hard-coded package returns it even when lastComponent is set.
     */
    private String resolveRecommendedPackage(String list[]) {
        String pkg = null;
        if (null != list) {
            int length = list.length;
            for (int i = 0; i < length; i++) {
                if ("com.facebook.katana".equals(list[i])) {
                    pkg = list[i];
                    break;
                }
            }
            if (null == pkg) {
                if (!TextUtils.isEmpty(lastComponent)) {
                    Class<?> clazz = AppLockEntries
                            .getActivityClassFor(lastComponent);
                    if (clazz == AppEntry.class) {
                        pkg = lastComponent;
                        AppEntry entry = AppEntry.parse(lastComponent);
                        if (entry != null
                                && !TextUtils.isEmpty(entry.packageName)
                                && AppLockHelper
                                        .isMessagingPackage(entry.packageName)) {
                            Drawable d = DrawableCache.getInstance().get(
                                    lastComponent);
                            // On a cache miss the icon is loaded directly. An exception or a null
                            // icon makes the whole lookup return null, discarding lastComponent
                            // even though pkg was already set.
                            if (null == d) {
                                try {
                                    d = AppLockHelper
                                            .getComponentIcon(new ComponentName(
                                                    entry.packageName,
                                                    entry.className));
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                            if (d == null) {
                                return null;
                            }
                            // mutate on a fresh drawable from the constant state keeps the colour
                            // analysis from altering the cached drawable's shared state.
                            Drawable clone = d.getConstantState().newDrawable()
                                    .mutate();
                            tintColor = LockScreenBackgroundHelper
                                    .getAppColor(lastComponent, clone);
                            // Must follow getAppColor, because it adjusts the computed value.
                            tintColor = LockScreenBackgroundHelper
                                    .getSecondaryColor(tintColor);
                        }
                    }
                }
            }
        }
        return pkg;
    }

    private void bindRecommendView(String pkg, ComponentName component,
            View view) {
        // Targets that are not ViewGroups, including null, are ignored.
        if (view instanceof ViewGroup) {
            ImageView appIcon1 = (ImageView) view.findViewById(R.id.ib);
            ImageView appIcon2 = (ImageView) view.findViewById(R.id.t_);
            if (component != null) {
                View bg = null;
                if ("com.facebook.katana".equals(component
                        .getPackageName())) {
                    // The hard-coded package shows only the first icon. The background and second
                    // icon are hidden and a fixed full image is shown in their place, widened to a
                    // dimension resource.
                    loadAppIcons(pkg, component, appIcon1, null);
                    bg = view.findViewById(R.id.t7);
                    bg.setVisibility(View.GONE);
                    appIcon2.setVisibility(View.GONE);
                    ImageView fullImage = (ImageView) view
                            .findViewById(R.id.t8);
                    fullImage.setImageResource(R.drawable.fs);
                    Context context = MobileDubaApplication.getInstance();
                    ViewGroup.LayoutParams fullLayoutParams = fullImage
                            .getLayoutParams();
                    fullLayoutParams.width = context.getResources()
                            .getDimensionPixelOffset(R.dimen.ab);
                    TutorialLockScreenLayout layout = (TutorialLockScreenLayout) view
                            .findViewById(R.id.t6);
                    // Full-screen layouts shift the lock screen by the image width; other layouts
                    // instead take the red view's left margin.
                    if (this.isFullScreen) {
                        layout.setLockScreenMovement(fullLayoutParams.width);
                    }
                    View red = view.findViewById(R.id.ta);
                    ViewGroup.LayoutParams layoutParams = red.getLayoutParams();
                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = context
                            .getResources().getDimensionPixelOffset(
                                    R.dimen.ac);
                    if (!isFullScreen) {
                        layout.setLockScreenMarginLeft(((ViewGroup.MarginLayoutParams) layoutParams).leftMargin);
                    }
                } else {
                    // Messaging apps get the background tinted with the colour computed in
                    // doInBackground and a fixed full image. All other apps just get both icons.
                    if (AppLockHelper.isMessagingPackage(component
                            .getPackageName())) {
                        ImageView fullImage = (ImageView) view
                                .findViewById(R.id.t8);
                        bg = view.findViewById(R.id.t7);
                        bg.setBackgroundColor(tintColor);
                        fullImage.setImageResource(R.drawable.ke);
                    }
                    loadAppIcons(pkg, component, appIcon1, appIcon2);
                }
            } else {
                // Without a component, the two placeholder views are shown in place of both icons.
                view.findViewById(R.id.t9).setVisibility(View.VISIBLE);
                appIcon2.setVisibility(View.GONE);
                view.findViewById(R.id.tb).setVisibility(View.VISIBLE);
                appIcon1.setVisibility(View.GONE);
            }
        }
    }

    private void loadAppIcons(String pkg, ComponentName component,
            ImageView appIcon1, ImageView appIcon2) {
        if (null != component && null != appIcon1) {
            // The "package-class" key tags both views and forms the ImageLoader URI.
            String component_key = component.getPackageName() + "-"
                    + component.getClassName();
            appIcon1.setTag(component_key);
            if (null != appIcon2) {
                appIcon2.setTag(component_key);
            }
            // The cache is looked up by pkg, not by the component key. Each ImageView gets its own
            // drawable from the constant state.
            Drawable d = DrawableCache.getInstance().get(pkg);
            Drawable cd = null;
            if (d != null) {
                cd = d.getConstantState().newDrawable();
            }
            if (cd != null) {
                appIcon1.setImageDrawable(cd);
                if (null != appIcon2) {
                    Drawable d2 = null;
                    if (null != d) {
                        d2 = d.getConstantState().newDrawable();
                    } else {
                        d2 = cd;
                    }
                    appIcon2.setImageDrawable(d2);
                }
            } else {
                // The system default icon shows until the asynchronous load replaces it.
                appIcon1.setImageResource(android.R.drawable.sym_def_app_icon);
                loadActivityIcon(appIcon1, component_key);
                if (null != appIcon2) {
                    loadActivityIcon(appIcon2, component_key);
                }
            }
        }
    }

    private void loadActivityIcon(ImageView view, String component_key) {
        String uri = "activity_icon://" + component_key;
        ImageLoader.getInstance().displayImage(uri, view, TutorialPageHelper.displayOptions, null);
    }
}
