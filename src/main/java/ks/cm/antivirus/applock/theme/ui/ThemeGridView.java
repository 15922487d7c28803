/*
 * Hosts the app-lock theme picker: a grid of themes backed by ThemeListAdapter, reset and cancel
 * buttons, a scan-screen backdrop and a network state view, with dialogs shown on top. Views are
 * wired once in onFinishInflate. After that, refresh reloads the adapter, updates stored theme
 * prefs, offers either a confirm dialog or a rating banner, and starts network monitoring, which
 * release stops again. User choices leave through the ThemeCallback given to setCallbacks, and
 * detach drops both that callback and the adapter. At most one confirm dialog and one banner
 * dialog are held, in dialog and rateDialog.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.config.AppLockConfig;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.theme.model.AppLockTheme;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ExternalResourceCache;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.IconFontUtils;
import ks.cm.antivirus.main.GPHelper;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ThemeDialogEvent;
import ks.cm.antivirus.ui.BannerDialog;
import ks.cm.antivirus.view.ScanScreenView;

public class ThemeGridView extends FrameLayout {
    private static final String TAG = ThemeGridView.class.getSimpleName();

    /**
     * Confirm dialog from showConfirmDialog; null when none is held.
     */
    private CommonDialog dialog = null;
    /**
     * Holds whichever banner dialog, rating or share, was shown last; dismissDialogs clears it.
     */
    private BannerDialog rateDialog = null;
    private NetworkStateView networkStateView;
    private GridView gridView;
    private ScanScreenView scanScreenView;
    /**
     * Set to null by detach; refresh, refreshAdapter and item taps use it without a null check, so
     * they must not run after detach.
     */
    ThemeListAdapter adapter;
    ThemeCallback callbacks;
    /**
     * Tap gate for grid items: cleared on each accepted tap and set back by clickReset 500 ms
     * later.
     */
    boolean clickEnabled = true;
    private String selectedTheme;
    private boolean showNetworkHint;

    public ThemeGridView(Context context) {
        super(context);
    }

    public ThemeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        preloadRatingImage();
    }

    private void initScanScreen() {
        scanScreenView = (ScanScreenView)findViewById(R.id.d5);
        scanScreenView.init();

        // The backdrop starts in the theme colour; refresh later replaces it with the lock-screen
        // gradient.
        scanScreenView.setBackgroundColor(
                getResources().getColor(
                        ColorUtils.getThemeColorResId()
                )
        );
    }

    private void initNetworkView() {
        networkStateView = (NetworkStateView)findViewById(R.id.d_);
        // The interface declares no methods, so this anonymous instance adds no behaviour of its
        // own.
        networkStateView.setConnectivityListener(
                new ConnectivityListener() {
                }
        );
    }

    private void initViews() {
        initScanScreen();
        initNetworkView();

        // Both buttons share one listener that switches on the view id.
        findViewById(R.id.d6).setOnClickListener(buttonClickListener);
        findViewById(R.id.d8).setOnClickListener(buttonClickListener);

        gridView = (GridView)findViewById(R.id.d9);
        // The grid's left padding is handed to the adapter when it is constructed.
        adapter = new ThemeListAdapter(gridView.getPaddingLeft());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        // With both flags true, the image loader is paused while the grid scrolls and while it
        // flings.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        // Each cell moving to the scrap heap is passed to adapter.loadImage together with the
        // image view id R.id.bn.
        gridView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                adapter.loadImage(view, R.id.bn);
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Every callback use in this class checks for null, so passing null silences the grid without
     * errors.
     */
    public void setCallbacks(ThemeCallback callbacks) {
        this.callbacks = callbacks;
    }

    public void dispatchEvent(byte eventCode) {
        handleEvent(eventCode);
    }

    private void handleEvent(byte eventCode) {
    }

    /**
     * Starts the usage timer that release later reports. This needs inflation to have finished,
     * because it uses scanScreenView, adapter and networkStateView.
     */
    public void refresh() {
        UsageSessionTimer.getInstance().startTiming();
        scanScreenView.setBackgroundGradient(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
        adapter.init();
        // The cloud-string state only changes while it is below 2. It becomes 2 if the adapter is
        // loading right after init, and 1 otherwise. For example, 0 with no load gives 1; a later
        // refresh during loading gives 2, and after that this block is skipped.
        if (AppLockPrefs.getInstance().getThemeCloudStringState() < 2) {
            boolean loading = adapter.isLoading();
            if (loading) {
                AppLockPrefs.getInstance().setThemeCloudStringState(2);
            } else {
                AppLockPrefs.getInstance().setThemeCloudStringState(1);
            }
        }

        if (!AppLockPrefs.getInstance().isThemeListVisited()) {
            AppLockPrefs.getInstance().markThemeListVisited();
        }
        refreshAdapter();
        // The confirm dialog takes priority: the rating banner is considered only when checkItems
        // returns false.
        if (adapter.checkItems()) {
            showConfirmDialog();
        } else if (shouldShowRating()) {
            showRatingBanner();
        }

        // Paired with stopMonitoring in release.
        networkStateView.startMonitoring(MobileDubaApplication.getInstance(), showNetworkHint);
    }

    public void refreshAdapter() {
        // Asks the adapter to refresh, then redraws the grid with whatever data the adapter holds
        // now.
        adapter.requestRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Counterpart to refresh: closes any dialog, stops network monitoring and schedules the usage
     * timer report.
     */
    public void release() {
        dismissDialogs();
        networkStateView.stopMonitoring(MobileDubaApplication.getInstance());
        UsageSessionTimer.getInstance().scheduleReport();
    }

    public void detach() {
        // Callbacks are cleared first, so any late dialog or tap handler finds null and does
        // nothing. The grid drops its adapter before the field is cleared.
        callbacks = null;
        gridView.setAdapter(null);
        adapter = null;
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.d6:
                    if (callbacks != null) {
                        callbacks.onReset();
                    }
                    break;

                case R.id.d8:
                    if (callbacks != null) {
                        callbacks.onCancel();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    final void dismissDialogs() {
        // Dismisses only a dialog that is showing, but always nulls the reference, so a second
        // call is a no-op. Every show method calls this first, so no old dialog stays open behind
        // a new one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
        if (rateDialog != null) {
            if (rateDialog.isShowing()) {
                rateDialog.dismiss();
            }

            rateDialog = null;
        }
    }

    /**
     * Created on the thread that constructs the view, so clickReset runs on that thread.
     */
    Handler handler = new Handler();
    Runnable clickReset = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A null theme returns before the debounce, so tapping an empty cell does not block
            // the next real tap.
            AppLockTheme theme = adapter.getThemeAt(position);
            if (theme == null) {
                return;
            }
            if (clickEnabled) {
                // Ignore further taps for 500 ms
                clickEnabled = false;
                // Removing first keeps at most one reset queued, so the window is counted from the
                // latest accepted tap.
                handler.removeCallbacks(clickReset);
                handler.postDelayed(clickReset, 500L);
                // Outcome: a supported key with a custom background, or any unsupported key, goes
                // to onProgress with the position; a supported key without a custom background
                // goes to onFinish.
                if (AppLockBackground.isSupported(theme.getKey())) {
                    if (AppLockBackground.hasCustomBackground()) {
                        if (callbacks != null) {
                            callbacks.onProgress(position);
                        }
                    } else {
                        if (callbacks != null) {
                            callbacks.onFinish();
                        }
                    }
                } else {
                    if (callbacks != null) {
                        callbacks.onProgress(position);
                    }
                }
            }
        }
    };

    private void showConfirmDialog() {
        // Shown by refresh when checkItems is true. One button only closes the dialog; the other
        // also passes the adapter's selected position to onProgress.
        dismissDialogs();

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.vt:
                    dismissDialogs();
                    break;

                case R.id.vv:
                    dismissDialogs();
                    if (callbacks != null) {
                        callbacks.onProgress(adapter.getSelectedPosition());
                    }
                    break;

                default:
                    break;
                }
            }
        };

        dialog = new CommonDialog(getContext());
        dialog.setStyle(4);
        dialog.setMessage(getContext().getString(R.string.le));
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPositiveButton(R.string.lm, listener, 1);
        dialog.setNegativeButton(R.string.nm, listener);
        dialog.show();
    }

    private void showRatingBanner() {
        // The rating offer is shown once. Afterwards the rate count is set to 1, which makes
        // shouldShowRating return false from then on, and the share-show count is set to 3.
        dismissDialogs();

        // A 640x320 rendering of the default icon view is passed to the dialog together with the
        // resolved banner path.
        Bitmap iconBitmap = IconFontUtils.renderCroppedIcon(IconFontUtils.createDefaultIconView(getContext()), 640, 320);
        final BannerDialog dialog = new BannerDialog(getContext());
        // 8 is View.GONE, which hides the dialog icon.
        dialog.setIconVisibility(8);
        dialog.setCancelable(false);
        dialog.setBannerColors(getResources().getColor(R.color.hv),
                getResources().getColor(R.color.hv));
        dialog.setBannerPadding(DimenUtils.dpToPx(15f), DimenUtils.dpToPx(15f), DimenUtils.dpToPx(15f), 0);
        dialog.setBannerScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setBannerImage(ExternalResourceCache.resolveCdnPath("http://img.cdn.example/res/drawable/al_theme_rating_dialog_banner_b41ecc90-a232-11e5-a837-0800200c9a66.png"), iconBitmap);
        dialog.setTitle(getResources().getText(R.string.a5));
        dialog.setTitleColor(0xff333333);
        dialog.setTitleTextSize(1, 20);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(getResources().getText(R.string.a3));
        dialog.setMessageColor(0xff7f7f7f);
        dialog.setMessageTextSize(1, 14);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setContentPadding(DimenUtils.dpToPx(15f), DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(15f), DimenUtils.dpToPx(12f));
        dialog.setNegativeButton(R.string.a2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Every ThemeDialogEvent of this dialog carries 1 as its second byte. The first
                // byte depends on the outcome: 1 when shown, 2 for the positive button, 3 for the
                // negative button.
                new ThemeDialogEvent((byte) 3, (byte) 1).report();
            }
        });
        dialog.setPositiveButton(R.string.a4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the store listing for this app's own package name, then schedules a market
                // prompt.
                AppLockHelper.openPlayStoreListing(MobileDubaApplication.getInstance().getPackageName(), "");
                GPHelper.scheduleMarketPrompt(null, getContext());
                new ThemeDialogEvent((byte) 2, (byte) 1).report();
            }
        }, 1);
        // Each dismissal bumps the theme apply count, unless the count is -1, which freezes it;
        // for example, 4 becomes 5.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                int count = AppLockPrefs.getInstance().getThemeApplyCount();
                if (count != -1) {
                    AppLockPrefs.getInstance().setThemeApplyCount(count + 1);
                }
            }
        });
        dialog.show();
        this.rateDialog = dialog;
        AppLockPrefs.getInstance().setThemeRateCount(1);
        AppLockPrefs.getInstance().setThemeShareShowCount(3);
        new ThemeDialogEvent((byte) 1, (byte) 1).report();
    }

    private void showShareDialog(final String theme) {
        // Uses the same layout as the rating banner but with the share message. Its events use 8
        // as the second byte, and the positive button hands the theme string to onResult. The
        // dialog is also stored in rateDialog, replacing any rating banner.
        dismissDialogs();

        Bitmap iconBitmap = IconFontUtils.renderCroppedIcon(IconFontUtils.createDefaultIconView(getContext()), 640, 320);
        final BannerDialog dialog = new BannerDialog(getContext());
        dialog.setIconVisibility(8);
        dialog.setCancelable(false);
        dialog.setBannerColors(getResources().getColor(R.color.hv),
                getResources().getColor(R.color.hv));
        dialog.setBannerPadding(DimenUtils.dpToPx(15f), DimenUtils.dpToPx(15f), DimenUtils.dpToPx(15f), 0);
        dialog.setBannerScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setBannerImage(ExternalResourceCache.resolveCdnPath("http://img.cdn.example/res/drawable/al_theme_share_dialog_banner_b41ecc90-a232-11e5-a837-0800200c9a66.png"), iconBitmap);
        dialog.setTitle(getResources().getText(R.string.a5));
        dialog.setTitleColor(0xff333333);
        dialog.setTitleTextSize(1, 20);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setMessage(getResources().getText(R.string.t));
        dialog.setMessageColor(0xff7f7f7f);
        dialog.setMessageTextSize(1, 14);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setContentPadding(DimenUtils.dpToPx(15f), DimenUtils.dpToPx(12f),
                DimenUtils.dpToPx(15f), DimenUtils.dpToPx(12f));
        dialog.setNegativeButton(R.string.a2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ThemeDialogEvent((byte) 3, (byte) 8).report();
            }
        });
        // The positive label is the string upper-cased in the default locale.
        dialog.setPositiveButton(getContext().getString(R.string.n9).toUpperCase(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new ThemeDialogEvent((byte) 2, (byte) 8).report();
                        if (callbacks != null) {
                            callbacks.onResult(theme);
                        }
                    }
                }, 1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                int count = AppLockPrefs.getInstance().getThemeApplyCount();
                if (count != -1) {
                    AppLockPrefs.getInstance().setThemeApplyCount(count + 1);
                }
            }
        });
        dialog.show();
        this.rateDialog = dialog;
        new ThemeDialogEvent((byte) 1, (byte) 8).report();
    }

    private static boolean bumpShowCount(String seqCode) {
        // Adds one to the stored share-show count and saves it, unless the new value is a multiple
        // of AppLockConfig.getShareDialogFrequency(). For example, with frequency 4, a stored 6 is
        // saved as 7, but a stored 7 becomes 8 and is not saved.
        int count = AppLockPrefs.getInstance().getThemeShareShowCount();
        count++;
        if (count % AppLockConfig.getShareDialogFrequency() == 0) {
            return false;
        } else {
            AppLockPrefs.getInstance().setThemeShareShowCount(count);
        }
        return false;
    }

    // Rating is offered once, after enough theme applies and when the banner image is cached
    private static boolean shouldShowRating() {
        boolean rval = false;
        // A rate count below 1 means the banner has not yet been shown; showRatingBanner sets the
        // count to 1.
        int codeNum = AppLockPrefs.getInstance().getThemeRateCount();
        if (codeNum < 1) {
            int count = AppLockPrefs.getInstance().getThemeApplyCount();
            // An apply count of -1, or under 3, rules the banner out. For example, 3 with the
            // image cached returns true, while 2 returns false.
            if (count == -1 || count < 3) {
                return false;
            }
            rval = ExternalResourceCache
                    .isCached("http://img.cdn.example/res/drawable/al_theme_rating_dialog_banner_b41ecc90-a232-11e5-a837-0800200c9a66.png");
        }

        return rval;
    }

    private static void preloadRatingImage() {
        // The download runs on a named background thread, so onFinishInflate does not wait for it.
        // While the image is not cached, shouldShowRating returns false.
        boolean isCached = ExternalResourceCache
                .isCached("http://img.cdn.example/res/drawable/al_theme_rating_dialog_banner_b41ecc90-a232-11e5-a837-0800200c9a66.png");
        if (!isCached) {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    ExternalResourceCache
                            .ensureCached("http://img.cdn.example/res/drawable/al_theme_rating_dialog_banner_b41ecc90-a232-11e5-a837-0800200c9a66.png");
                }
            }, "ThemeGrid:RateDialog")).start();
        }
    }

    public void setSelectedTheme(String selectedTheme) {
        // Scrolls only when the adapter exists and finds the key. The index is rounded down to an
        // even number: 5 becomes 4, and 4 stays 4.
        if (adapter != null) {
            int index = adapter.indexOfTheme(selectedTheme);
            if (index >= 0) {
                index -= index % 2;
                gridView.setSelection(index);
            }
        }
    }
}
