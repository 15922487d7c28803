/*
 * Adapter that feeds app-lock theme cards into a grid. init fills the list with the default and
 * brainstorming themes, plus the custom theme when a custom background exists. getView reuses
 * cells through ViewHolder, sizes them from calculateThumbnailSize, and binds the title, colour,
 * badge and a thumbnail image. requestRefresh compares the stored custom-background set time with
 * the last one seen; on a change it arms animateOnLoad, so the next supported thumbnail loads with
 * animation, and bindThumbnail then disarms it.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.DimenUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.theme.model.AppLockTheme;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.main.MobileDubaApplication;

public class ThemeListAdapter extends BaseAdapter{
    private static final String TAG = ThemeListAdapter.class.getSimpleName();


    /**
     * Themes in display order; getView, getItem and indexOfTheme all index into it, so positions
     * change whenever init rebuilds it.
     */
    private ArrayList<AppLockTheme> items = new ArrayList<AppLockTheme>();
    private LayoutInflater inflater = LayoutInflater.from(MobileDubaApplication.getInstance());
    /**
     * Placeholder sizes; the constructor overwrites both before any cell is created.
     */
    private int thumbWidth = 60;
    private int thumbHeight = 120;
    /**
     * Last custom-background set time seen by checkThemeChanged; any other value read from prefs
     * counts as a change.
     */
    String lastThemeKey = "0";
    /**
     * Set by requestRefresh and never cleared in this class; together with animateOnLoad it hides
     * the status text.
     */
    private boolean refreshRequested = false;
    private boolean animateOnLoad = false;

    /**
     * Never reassigned here, so checkThemeChanged always reads and clears the app-lock-main change
     * flag.
     */
    private boolean useAltSetting = false;

    private int selectedPosition = 0;
    private boolean loading = false;

    /**
     * Read once when the adapter is built; getItemKey uses it to choose preview or thumbnail urls
     * for the adapter's lifetime.
     */
    private boolean useDisplayName = AppLockPrefs.getInstance().hasPasscode();


    /**
     * Shared by bindThumbnail and loadImage, so both load paths cache in memory and on disk and
     * decode with power-of-two downsampling.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();


    @Override
    public Object getItem(int position) {
        return getThemeAt(position);
    }

    /**
     * Size is computed first because getView applies thumbWidth and thumbHeight to every newly
     * inflated cell.
     */
    public ThemeListAdapter(int colCount) {
        calculateThumbnailSize(colCount);
        init();
    }

    // The thumbnail width is always computed for two columns.
    private void calculateThumbnailSize(int colCount){
        int screenWidth = DimenUtils.getScreenWidth();
        // Keeps the smaller of width and height, so the size is the same whichever of the two is
        // larger.
        screenWidth = DimenUtils.getScreenWidth() > DimenUtils.getScreenHeight()?DimenUtils.getScreenHeight():screenWidth;
        int spacing = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 10.0F);
        // Subtracts three 10dp spacings and halves the rest; a 1080 px wide screen at 3x density
        // gives spacing 30 and width (1080-60-30)/2 = 495.
        thumbWidth = (screenWidth - spacing*2 - spacing) / 2;
        // Fixed aspect ratio: 495 * 1.603 = 793.485, truncated to 793 px.
        thumbHeight = (int)(thumbWidth*1.603f);
    }

    public void init() {
        // Clearing first lets init be called again without duplicating themes.
        items.clear();
        items.add(AppLockTheme.defaultTheme);
        items.add(AppLockTheme.brainStormingTheme);
        if (AppLockBackground.hasCustomBackground()) {
            items.add(AppLockTheme.customTheme);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public boolean isLoading(){
        return loading;
    }

    public AppLockTheme getThemeAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when init rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up and sized only when a fresh cell is inflated; recycled cells reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cz, parent, false);
            ViewUtils.disableOverScroll(convertView);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.rootView = convertView.findViewById(R.id.uf);
            viewHolder.overlayView = convertView.findViewById(R.id.ui);
            viewHolder.thumbnailView = (CustomThumbnailView)convertView.findViewById(R.id.ug);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.uh);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.um);
            viewHolder.fontIconView = (IconFontTextView) convertView.findViewById(R.id.uj);
            viewHolder.badgeView = convertView.findViewById(R.id.ul);
            viewHolder.iconView = convertView.findViewById(R.id.uk);

            convertView.setTag(viewHolder);

            // Cell size is fixed for the adapter's life, so layout params are set only once per
            // cell.
            viewHolder.rootView.setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, thumbHeight));
            viewHolder.thumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, thumbHeight));
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();

        final AppLockTheme item = items.get(position);
        vh.titleText.setText(item.getTitle());
        vh.thumbnailView.setBackgroundColor(item.getColor2());
        vh.thumbnailView.setTag(getItemKey(item));
        // Clears the recycled cell's previous image so it does not show another theme while the
        // new one loads.
        vh.thumbnailView.setImageDrawable(null);

        final boolean isSupported = AppLockBackground.isSupported(item.getKey());

        if (isSupported) {
            // Status text is hidden while an animated refresh is pending; otherwise it shows only
            // when no custom background exists.
            vh.statusText.setVisibility(animateOnLoad && refreshRequested ? View.GONE : (AppLockBackground.hasCustomBackground() ?View.GONE:View.VISIBLE));
            vh.thumbnailView.setmAutoScale(true);
        } else {
            // Unsupported themes skip auto-scaling and stretch the image to fill the cell.
            vh.statusText.setVisibility(View.GONE);
            vh.thumbnailView.setmAutoScale(false);
            vh.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Badge and icon are mutually exclusive: premium themes show the badge, others the icon.
        vh.badgeView.setVisibility(item.isPremium()?View.VISIBLE:View.GONE);
        vh.iconView.setVisibility(item.isPremium()?View.GONE:View.VISIBLE);
        this.bindExtras(vh,item);
        this.bindThumbnail(vh, item, isSupported);
        return convertView;
    }

    private void bindThumbnail(ViewHolder holder, final AppLockTheme item, final boolean isSupported) {
        String key = getItemKey(item);

        // The same key serves as the image uri and as the view's image tag, set before the load
        // starts.
        ImageTagUtils.setImageTag(holder.thumbnailView, key);
        AppImageDownloader.displayImage(key, holder.thumbnailView, displayOptions, new AppImageDownloader.LoadedListener(){

            @Override
            public void onLoaded(String imageUri, View view, Bitmap loadedImage, boolean fromCache) {
                // Once the image arrives, the theme's blurred background is refreshed for its key.
                AppLockBackground.refreshBlurImage(item.getKey());

            }
        }, animateOnLoad && isSupported);
        // reset flag
        if (isSupported) {
            // Only a supported theme consumes the flag, so just the first supported cell bound
            // after a change animates.
            animateOnLoad = false;
        }

    }

    private void bindExtras(final ViewHolder vh, final AppLockTheme item) {
    }

    public void loadImage(View gridView, int maxIndex){
        // Delegates to ImageTagUtils with the shared display options, bounded by maxIndex.
        ImageTagUtils.loadImagesIntoViews(gridView, displayOptions, maxIndex);
    }

    public void requestRefresh() {
        // The flag is set before the change check, so if that check arms animateOnLoad the next
        // bind also hides the status text.
        refreshRequested = true;

        checkThemeChanged();
    }

    private void checkThemeChanged() {
        String currentKey = AppLockPrefs.getInstance().getCustomBackgroundSetTime();

        // Example: lastThemeKey is "0" and prefs return a new set time with the main-screen flag
        // true; animateOnLoad becomes true, the flag is cleared, and a second call with the same
        // time changes nothing.
        if (!currentKey.equals(lastThemeKey)) {
            animateOnLoad = useAltSetting ? AppLockPrefs.getInstance().isCustomBackgroundChangedInLockScreen() : AppLockPrefs.getInstance().isCustomBackgroundChangedInAppLockMain();
            // Clearing the stored flag makes each background change animate at most once.
            if (useAltSetting) {
                AppLockPrefs.getInstance().setCustomBackgroundChangedInLockScreen(false);
            } else {
                AppLockPrefs.getInstance().setCustomBackgroundChangedInAppLockMain(false);
            }
            lastThemeKey = currentKey;
        }

    }
    public boolean checkItems() {
        if (items != null) {

            for (int i = 0; i < items.size(); i++) {
                AppLockTheme item = items.get(i);
            }
        }
        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int indexOfTheme(String key) {
        // Returns the first matching index, or -1 when no theme has that key.
        int result = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key)) {
                result = i;
                break;
            }
        }
        return result;
    }

    // Picks the image url used as the thumbnail's key.
    private String getItemKey(AppLockTheme item) {
        // Preview url when a passcode existed at construction, thumbnail url otherwise; getView
        // also uses this value as the thumbnail view's tag.
        return useDisplayName? item.getPreviewUrl() : item.getThumbnailUrl();
    }

}
