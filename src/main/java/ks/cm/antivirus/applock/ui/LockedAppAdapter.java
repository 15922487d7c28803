package ks.cm.antivirus.applock.ui;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.imageloader.AppImageDownloader;

public class LockedAppAdapter extends android.widget.BaseAdapter {
    /**
     * Every added item in add order; filteredItems is a snapshot taken by filter() and is not
     * updated by addItem.
     */
    private ArrayList<ListItem> allItems = new ArrayList<ListItem>();
    private ArrayList<ListItem> filteredItems = new ArrayList<ListItem>();

    private android.content.Context context;
    private ks.cm.antivirus.applock.ui.ListModeProvider modeProvider;

    /**
     * Ascending allItems indices whose icon drawables are held in DrawableCache, capped at five by
     * onItemVisible.
     */
    private java.util.ArrayList<Integer> loadedPositions = new java.util.ArrayList<Integer>();
    /**
     * Stored lowercased; the empty string means no filter, which makes getCount and getItemAt use
     * allItems.
     */
    private String filterText = "";

    /**
     * Read by the asynchronous load callback as well as by getView; views inflated while it is
     * false get no IconLoadTag.
     */
    boolean iconsEnabled = true;
    private boolean filterEnabled = true;

    /**
     * Shared by every instance: no placeholder while loading, memory cache only, nothing written
     * to disk.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading((android.graphics.drawable.Drawable) null)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
            .build();

    public LockedAppAdapter(android.content.Context context) {
        this.context = context;
    }

    /**
     * Set the provider that tells whether the list is in selection mode.
     */
    public void setModeProvider(ks.cm.antivirus.applock.ui.ListModeProvider provider) {
        this.modeProvider = provider;
    }

    /**
     * If enabled, the filter text is applied to the list.
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    /**
     * If enabled, loaded icons are tracked and cached.
     */
    public void setIconsEnabled(boolean iconsEnabled) {
        this.iconsEnabled = iconsEnabled;
    }

    /**
     * Told when the user flips an item's selection.
     */
    public interface OnAppSelectListener {
        void onAppStatusChecked(String packageName, boolean checked);
    }

    private OnAppSelectListener onAppSelectListener;

    public void setOnAppSelectListener(OnAppSelectListener listener) {
        this.onAppSelectListener = listener;
    }

    /**
     * Flips the selection of the shown item at position and tells the listener.
     */
    public void toggleItem(int position) {
        // Position indexes the shown list, so while a filter is active it refers to filteredItems.
        // The listener gets the state after the flip, e.g. an unselected item reports checked =
        // true.
        ListItem item = getItemAt(position);
        item.setSelected(!item.isSelected());
        notifyDataSetChanged();
        if (onAppSelectListener != null) {
            onAppSelectListener.onAppStatusChecked(item.getPackageName(), item.isSelected());
        }
    }

    /**
     * Add a list item to adapter.
     */
    public void addItem(ListItem item) {
        // getPosition() must equal the allItems index, since getAllItemAt, loadedPositions and the
        // icon cache all map positions back through it.
        item.setPosition(allItems.size());
        allItems.add(item);
    }

    /**
     * Filter list for the specified filter.
     */
    public void filter(String filter) {
        // Null is ignored and the comparison is case-insensitive, so filter("ABC") after
        // filter("abc") does nothing and triggers no refresh. An empty string clears the filter,
        // because getCount then uses allItems even though filteredItems is rebuilt to hold every
        // item.
        if (filter == null || filterText.equals(filter.toLowerCase())) {
            return;
        }

        filterText = filter.toLowerCase();
        filteredItems.clear();
        for (ListItem item : allItems) {
            // Substring match on lowercased titles, so "mes" matches both "Messages" and "Games".
            if (item.getTitle().toLowerCase().indexOf(filterText) >= 0) {
                filteredItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Get all items with 'packageName' specified.
     *
     * @return A list of items found
     */
    public List<ListItem> getItemsForPackage(String packageName) {
        return queryItems(packageName, 0);
    }

    /**
     * Get a list of items that matches the filter.
     */
    public List<ListItem> queryItems(String packageName, int filterType) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        // Matches by package name over allItems and ignores the current filter; a null name gives
        // an empty list.
        if (packageName == null) {
            return list;
        }

        for (ListItem item : allItems) {
            if (!packageName.equals(item.getPackageName())) {
                continue;
            }

            // Any filterType other than 0 and 2, such as 1, falls to the last branch.
            if (filterType == 0) { // All
                list.add(item);
            } else if (filterType == 2) { // Only locked
                if (item.isSelected()) {
                    list.add(item);
                }
            } else { // Only unlocked
                if (!item.isSelected()) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * Get all items in the adapter.
     */
    public ArrayList<ListItem> getAllItems() {
        // Returns the field itself, not a copy, so changes made by the caller alter the adapter's
        // data.
        return allItems;
    }

    @Override
    public int getCount() {
        // Must keep the same condition as getItemAt, or the count and the indexed list disagree.
        return (filterEnabled && !filterText.equals("")) ? filteredItems.size() : allItems.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Get the item at position 'i'.
     */
    public ListItem getItemAt(int i) {
        return (filterEnabled && !filterText.equals("")) ? filteredItems.get(i) : allItems.get(i);
    }

    /**
     * Return the item count including filtered item.
     */
    public int getAllItemCount() {
        return allItems.size();
    }

    /**
     * Get the item at position 'i' out of all items, including filtered.
     */
    public ListItem getAllItemAt(int i) {
        return allItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return getItemAt(i).getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View resultView = null;

        // Type 0 rows show an icon; types 2 and 5 share the label layout.
        switch (viewType) {
            case 0:
                resultView = getIconView(position, convertView, parent);
                break;
            case 2:
            case 5:
                resultView = getAppView(position, convertView, parent);
                break;
        }

        return resultView;
    }

    private View getAppView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = android.view.LayoutInflater.from(context).inflate(R.layout.bh, viewGroup, false);
            ViewUtils.disableOverScroll(convertView);
        }

        ListItem item = getItemAt(position);
        TextView textView;

        textView = (TextView) convertView.findViewById(R.id.mn);

        String title = item.getTitle();
        // Colors the first match of filterText, e.g. filterText "mes" in "Messages" colors
        // characters 0 to 3.
        if (filterEnabled && filterText != null && filterText.length() > 0) {
            android.text.Spannable spannable = null;
            try {
                spannable = new android.text.SpannableString(title);
                int index = title.toLowerCase().indexOf(filterText);
                if (index >= 0) {
                    spannable.setSpan(new android.text.style.ForegroundColorSpan(0xfff6921d), index, index
                            + filterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textView.setText(title);
        }

        textView = (TextView) convertView.findViewById(R.id.ml);
        textView.setText(item.getPriority());
        textView = (TextView) convertView.findViewById(R.id.mm);
        setLabelState(textView, item.isSelected());

        return convertView;
    }

    private View getIconView(int position, View convertView, ViewGroup viewGroup) {
        final ListItem item;
        TextView textView;
        ImageView imageView;

        if (convertView == null) {
            // No convert view, inflate one
            convertView = android.view.LayoutInflater.from(context).inflate(R.layout.bg, viewGroup,
                    false);
            ViewUtils.disableOverScroll(convertView);

            // The tag is attached only at inflation, so a recycled view keeps the IconLoadTag it
            // was created with, and that tag is refreshed below.
            if (iconsEnabled) {
                // Create a load tag and bind to image view
                IconLoadTag loadTag = new IconLoadTag();
                imageView = (ImageView) convertView.findViewById(R.id.ml);
                imageView.setTag(loadTag);
            }

        }

        // Get the item object
        item = getItemAt(position);
        if (item == null) {
            return null;
        }

        textView = (android.widget.TextView) convertView.findViewById(R.id.mn);
        String title = item.getTitle();

        if (filterEnabled && filterText != null && filterText.length() > 0) {
            android.text.Spannable spannable = null;
            try {
                spannable = new android.text.SpannableString(title);
                int index = title.toLowerCase().indexOf(filterText);
                if (index >= 0) {
                    spannable.setSpan(new android.text.style.ForegroundColorSpan(0xfff6921d), index, index
                            + filterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textView.setText(title);
        }

        imageView = (ImageView) convertView.findViewById(R.id.ml);
        final IconLoadTag loadTag = (IconLoadTag) imageView.getTag();
        // Refreshed on every bind because the view may have shown another item; iconLoaded stays
        // false until this item's load completes.
        if (loadTag != null) {
            loadTag.iconKey = item.getKey();
            loadTag.locked = item.isSelected();
            loadTag.position = item.getPosition();
            loadTag.iconLoaded = false;
        }

        // Setup icon
        loadIconInto(imageView, item.getKey(), loadTag);
        textView = (android.widget.TextView) convertView.findViewById(R.id.mm);
        setLabelState(textView, item.isSelected());

        // iconLoaded can already be true here only if the listener ran inside displayImage, as on
        // a memory-cache hit; otherwise onLoadingComplete calls onItemVisible later. Unselected
        // items, and selected ones not yet loaded, drop any tracked cache entry for their
        // position.
        if (iconsEnabled) {
            if (item.isSelected() && loadTag != null && loadTag.iconLoaded) {
                onItemVisible(item.getPosition(), imageView);
            } else {
                releaseIcon(item.getPosition());
            }
        }

        return convertView;
    }

    private void setLabelState(TextView textView, boolean selected) {
        android.content.res.Resources res = context.getResources();
        // The selected text is the same in both branches; only its color changes while the
        // provider reports selection mode, and with no provider the plain selected and unselected
        // pair applies.
        if (selected && modeProvider != null && modeProvider.isInSelectionMode()) {
            textView.setText(R.string.a2f);
            textView.setTextColor(res.getColor(R.color.al));
        } else {
            textView.setText(selected ? R.string.a2f : R.string.a2d);
            textView.setTextColor(selected ? res.getColor(R.color.a_) : res.getColor(R.color.aj));
        }
    }

    private void loadIconInto(android.widget.ImageView imageView, String iconKey,
            final IconLoadTag loadTag) {
        // The URI doubles as a view tag, so the callback can tell whether the view still shows
        // this item.
        final String imageTag = "activity_icon://" + iconKey;

        ImageTagUtils.setImageTag(imageView, imageTag);

        ImageLoader.getInstance().displayImage(imageTag, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    android.graphics.Bitmap loadedImage) {
                if (view == null || !(view instanceof ImageView)) {
                    return;
                }

                ImageView imageView = (ImageView) view;
                // A mismatch means the view was rebound to another item before this load finished,
                // so the image is released rather than recorded.
                if (!imageUri.equals(ImageTagUtils.getImageTag(imageView))) {
                    AppImageDownloader.release(imageUri, (ImageView) view);
                } else {
                    if (iconsEnabled) {
                        if (loadTag != null) {
                            loadTag.iconLoaded = true;

                            // Only locked items whose view actually holds a drawable are tracked
                            // and cached.
                            if (loadTag.locked && imageView.getDrawable() != null) {
                                onItemVisible(loadTag.position, imageView);
                            }
                        }
                    }
                }
            }
        });
    }

    public void displayIcon(View view, int position) {
        ImageTagUtils.loadImagesIntoViews(view, displayOptions, position);
    }

    // When an icon is displayed, cache it here
    private void onItemVisible(int position, View view) {
        // Example: with loadedPositions [2, 4, 6, 8, 10] and position 5, index 2 holds 6 > 5, so 5
        // is inserted there. The list grows to six and the trailing 10 is removed along with its
        // DrawableCache entry, leaving [2, 4, 5, 6, 8].
        if (loadedPositions.size() != 0) {
            // Query if loaded position exists
            for (int i = 0; i < loadedPositions.size() && i < 5; i++) {
                int loadedPos = loadedPositions.get(i);
                if (loadedPos == position) {
                    // Position already tracked
                    displayIconInPosition(i, position, view, true);
                    break; // Found
                } else if (loadedPos > position) {
                    displayIconInPosition(i, position, view, false);
                    break; // Found
                } else {
                    if (i == loadedPositions.size() - 1 && i < 4) {
                        // Not found; we are at the tail of the list
                        displayIconInPosition(loadedPositions.size(), position, view, false);
                        break;
                    }
                }
            }

            // An insert can leave six entries; dropping the last keeps the five lowest indices.
            if (loadedPositions.size() > 5) {
                // Keep at most 5 positions; drop the last one
                int removedPosition = loadedPositions.remove(loadedPositions.size() - 1);

                // Release the appropriate icon
                ListItem item = removedPosition < getAllItemCount() ? getAllItemAt(removedPosition)
                        : null;
                if (item != null) {
                    String key = item.getKey();
                    key = key.replaceAll("-", "::");
                    ks.cm.antivirus.applock.util.DrawableCache.getInstance().remove(key);
                }
            }
        } else {
            // No position loaded so far; add it at index 0
            displayIconInPosition(0, position, view, false);
        }
    }

    // Track the position and cache its icon
    private void displayIconInPosition(int listIndex, int itemPosition, View view, boolean loaded) {
        // loaded means the position is already listed, so only the cached drawable is refreshed.
        if (!loaded) {
            loadedPositions.add(listIndex, itemPosition);
        }

        // Put the drawable in the cache
        ListItem item = itemPosition < getAllItemCount() ? getAllItemAt(itemPosition) : null;
        if (item != null) {
            android.graphics.drawable.Drawable drawable = null;
            if (view != null && view instanceof ImageView) {
                drawable = ((ImageView) view).getDrawable();
            }

            if (view != null) {
                String iconKey = item.getKey();
                // The same "-" to "::" key form that ItemViewHolder reads from DrawableCache.
                iconKey = iconKey.replaceAll("-", "::");
                ks.cm.antivirus.applock.util.DrawableCache.getInstance().put(iconKey, drawable);
            }
        }
    }

    private void releaseIcon(int position) {
        for (int i = 0; i < loadedPositions.size(); i++) {
            if (loadedPositions.get(i) == position) {
                loadedPositions.remove(i);

                ListItem item = getAllItemAt(position);
                if (item != null) {
                    String key = item.getKey();
                    key = key.replaceAll("-", "::");

                    ks.cm.antivirus.applock.util.DrawableCache.getInstance().remove(key);
                }
            }
        }
    }

    /**
     * Get a list of selected packages
     */
    public String[] getSelectedPackages() {
        ArrayList<String> packages = new ArrayList<String>();
        String pkg;

        // Walks allItems, so selections hidden by the current filter are included. A component
        // item becomes "package::className", e.g. "com.example" with class "com.example.Main"
        // gives "com.example::com.example.Main".
        for (ListItem item : getAllItems()) {
            if (item.isSelected()) {
                pkg = item.getPackageName();

                if (item.getComponent() != null) {
                    pkg += "::" + item.getComponent().getClassName();
                }

                packages.add(pkg);
            }
        }

        String[] result = new String[packages.size()];
        packages.toArray(result);

        return result;
    }
}
