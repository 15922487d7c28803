/*
 * Backs an Android list of app-lock rows. setItems stores the full item list in allItems.
 * applyFilter then either regroups it through rebuildList, when the filter is empty, or keeps only
 * items whose title contains the text. The result goes into visibleItems, which every adapter
 * method reads. Each item's getCount() value doubles as its Android view type, and getView
 * dispatches on it to a builder that inflates or reuses a row and binds it. setItems only notifies
 * the list, so callers must follow it with applyFilter or reapplyFilter for the shown rows to
 * change.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.DimenUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.report.AppLockPermissionEvent;
import ks.cm.antivirus.report.LollipopReport;

public class AppLockListAdapter2 extends BaseAdapter {
    /**
     * Shared image-loader options for every icon: no placeholder while loading, memory cache on
     * and disk cache off.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).cacheInMemory(true).cacheOnDisk(false).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
    /**
     * Every item handed to setItems; countSelected and setItemChecked act here, so they ignore the
     * current filter.
     */
    private final ArrayList<ListItem> allItems = new ArrayList<ListItem>();
    /**
     * Rows currently shown, in display order; getCount, getItem, getItemViewType and getView all
     * index into this list.
     */
    private final ArrayList<ListItem> visibleItems = new ArrayList<ListItem>();
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Last text passed to applyFilter; a non-empty value means search results are shown and the
     * row builders tint the matching part of each title.
     */
    private String filterText = "";
    private boolean unusedFlag = false;
    Refreshable listener;
    /**
     * Makes rebuildList send the promo report only the first time it inserts the promo item during
     * this adapter's life.
     */
    private boolean firstPass = true;
    /**
     * Filled by the suggestion row's pre-draw listener with that row's on-screen x and y;
     * getScreenY returns the y.
     */
    int[] screenLocation = new int[2];
    /**
     * Both set only by rebuildList, so they keep their last values while a non-empty filter is
     * applied.
     */
    private int totalCount = 0;
    private int normalStartIndex = 0;
    private boolean searchMode = false;
    private boolean showBanner = false;
    private boolean compactMode = false;
    private boolean hideExtras = false;
    /**
     * Static, so they are measured once by computeWidths for the first suggestion row inflated and
     * then shared by every adapter instance.
     */
    private static int availableWidth = 0;
    private static int maxIconCount = 0;
    /**
     * Lets rebuildList send the phone-state permission event at most once; cleared after the first
     * check, or at once in search mode.
     */
    private boolean shouldAskPhoneState = true;

    /**
     * Set by setTopPackage; moveTopPackageFirst resolves it through AppLockEntries.getPackageOf
     * and pulls the matching unselected row up.
     */
    private String topPackage;

    private final Comparator<ListItem> nameComparator = new NameComparator(this);

    private final Comparator<ListItem> rankComparator = new RankComparator(this);

    public AppLockListAdapter2(Context context, boolean compactMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.compactMode = compactMode;
    }

    public void setHideExtras(boolean hideExtras) {
        this.hideExtras = hideExtras;
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    /**
     * Replaces allItems with the given items without rebuilding visibleItems, so the notify here
     * redraws the old rows until a filter call follows.
     */
    public void setItems(ArrayList<ListItem> items, boolean searchMode) {
        this.searchMode = searchMode;
        allItems.clear();
        allItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A null or empty filter regroups everything through rebuildList. Otherwise visibleItems
     * becomes a flat list, in allItems order, of items whose title contains the text
     * case-insensitively, with no section or permission rows. For example, "ma" keeps "Gmail" and
     * "Maps".
     */
    public void applyFilter(String text) {
        filterText = text;
        visibleItems.clear();
        if (text == null || text.length() == 0) {
            rebuildList(allItems);
        } else {
            for (ListItem item : allItems) {
                // Each title must be non-null here, since toLowerCase is called on it directly.
                if (item.getTitle().toLowerCase().contains(text.toLowerCase()))
                    visibleItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void reapplyFilter() {
        applyFilter(filterText);
    }

    public int countSelected() {
        int count = 0;
        for (ListItem item : allItems) {
            if (item.isSelected())
                count++;
        }
        return count;
    }

    /**
     * Only items whose getCount() is 0, 2 or 5 are touched, and every one with the matching
     * package changes, so duplicates all update. It does not notify, so the caller must refresh
     * the list.
     */
    public void setItemChecked(String pkgName, boolean value) {
        for (ListItem item : allItems) {
            if (item.getCount() == 0 || item.getCount() == 2 ||
                    item.getCount() == 5) {
                if (item.getPackageName().equals(pkgName))
                    item.setSelected(value);
            }
        }
    }

    /**
     * Adds or removes the row whose getCount() is 11, keeping it just below the header found by
     * indexOfHeader. When disabled, it is removed only if a header exists and no getCount() 0 row
     * is selected. When enabled, it is inserted and reported only if none is present, a header
     * exists and NotificationUtils yields an item. No notify is sent here.
     */
    public void updateSpecialItem(boolean notificationMonitorEnabled, String pkgName) {
        int headerIdx = indexOfHeader();
        if (!notificationMonitorEnabled) {
            if (getSelectedPackage() == null) {
                int promoIdx = indexOfPromo();
                if (headerIdx != -1 && -1 != promoIdx) {
                    visibleItems.remove(promoIdx);
                }
            }
        } else {
            if (-1 == indexOfPromo() && headerIdx != -1) {
                ListItem promoItem = NotificationUtils.createNotificationItem(context);
                if (promoItem != null) {
                    NotificationUtils.reportEvent(1, 1);
                    // Pre-increment places the new row directly below the header: a header at 3
                    // gives an insert at 4.
                    visibleItems.add(++headerIdx, promoItem);
                }
            }
        }
    }

    /**
     * Scans visibleItems, so the answer depends on the current filter; returns the first selected
     * getCount() 0 row's package, or null.
     */
    public String getSelectedPackage() {
        String pkg = null;
        for (ListItem item : visibleItems) {
            if (item.getCount() == 0 && item.isSelected()) {
                pkg = item.getPackageName();
                break;
            }
        }
        return pkg;
    }

    /**
     * Index in the shown rows of the item getSelectedPackage finds, or -1.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < visibleItems.size(); i++) {
            ListItem item = visibleItems.get(i);
            if (item.getCount() == 0 && item.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 1 when the change was made in the full list, 2 when made in search results.
     */
    public int getReportSource() {
        return filterText == null || filterText.length() == 0 ? 1 : 2;
    }

    /**
     * Like getSelectedPackage, but skips selected rows for which
     * NotificationUtils.isNotificationIgnored is false; returns the first that passes, or null.
     */
    public String getFirstSelectedMatch() {
        String pkg = null;
        for (ListItem item : visibleItems) {
            if (item.getCount() == 0
                    && item.isSelected()) {
                if (NotificationUtils.isNotificationIgnored(item.getPackageName())) {
                    pkg = item.getPackageName();
                    break;
                }
            }
        }
        return pkg;
    }

    /**
     * Position of the first row with getCount() 11, or -1; updateSpecialItem uses it to avoid
     * inserting a second one.
     */
    public int indexOfPromo() {
        int searchPromoIdx = -1;
        for (int i = 0; i < visibleItems.size(); i++) {
            if (11 == visibleItems.get(i).getCount()) {
                searchPromoIdx = i;
                break;
            }
        }
        return searchPromoIdx;
    }

    /**
     * A row must match both getCount() 1 and getType() 98; returns the first such position, or -1.
     */
    public int indexOfHeader() {
        int searchHeaderIdx = -1;
        for (int i = 0; i < visibleItems.size(); i++) {
            ListItem item = visibleItems.get(i);
            if (1 == item.getCount() && 98 == item.getType()) {
                searchHeaderIdx = i;
                break;
            }
        }
        return searchHeaderIdx;
    }

    /**
     * Splits items into six buckets by selection and getCount() (5, 2 or anything else), adds
     * section rows, sorts each bucket and appends them after any permission row. It also sets
     * showBanner, normalStartIndex and totalCount, updates prefs and may send reports, so each
     * call has effects beyond the list.
     */
    private void rebuildList(ArrayList<ListItem> items) {
        ArrayList<ListItem> unselected = new ArrayList<ListItem>();
        ArrayList<ListItem> recommended = new ArrayList<ListItem>();
        ArrayList<ListItem> youmay = new ArrayList<ListItem>();
        ArrayList<ListItem> more = new ArrayList<ListItem>();
        ArrayList<ListItem> feature = new ArrayList<ListItem>();
        ArrayList<ListItem> system = new ArrayList<ListItem>();
        visibleItems.clear();
        unselected.clear();
        recommended.clear();
        youmay.clear();
        more.clear();
        feature.clear();
        system.clear();
        // Selected items with getCount() 5 go to feature, 2 to youmay and others to unselected;
        // unselected items split the same way into system, more and recommended.
        for (ListItem item : items) {
            if (item.isSelected()) {
                if (item.getCount() == 5)
                    feature.add(item);
                else if (item.getCount() == 2)
                    youmay.add(item);
                else
                    unselected.add(item);
            } else {
                if (item.getCount() == 5)
                    system.add(item);
                else if (item.getCount() == 2)
                    more.add(item);
                else
                    recommended.add(item);
            }
        }

        // Picked before any section row is added: 0 when a selected getCount() 2 item exists, else
        // 1 when a selected getCount() 5 item exists, else 2.
        final int state;
        if (youmay.size() > 0)
            state = 0;
        else if (feature.size() > 0)
            state = 1;
        else
            state = 2;

        final ListItem locked1 = SectionItem.create(context.getString(R.string.gu), 10);

        // Added before sorting, so rankComparator places this row by its type. With it present,
        // unselected is never empty, and the promo test below needs size above 1 to mean at least
        // one more row.
        unselected.add(locked1);

        if (!hideExtras) {
            // Recommended items and section rows join the buckets before sorting, so each
            // comparator decides their place by getType() first.
            youmay.addAll(RecommendManager.getRecommendedItems());
            final ListItem sectionItem = SectionItem.create(context.getString(R.string.gv), 98);
            youmay.add(sectionItem);
            if (feature.size() > 0 || system.size() > 0) {
                ListItem locked = SectionItem.create(context.getString(R.string.l2), 110);
                feature.add(locked);
            }
        }
        // Unselected rows follow category rank; every other bucket is ordered by type, then by
        // title.
        Collections.sort(unselected, rankComparator);
        Collections.sort(recommended, nameComparator);
        Collections.sort(youmay, nameComparator);
        Collections.sort(more, nameComparator);
        Collections.sort(feature, nameComparator);
        Collections.sort(system, nameComparator);

        // Runs after sorting so the sort cannot undo the move.
        moveTopPackageFirst(unselected);

        // showBanner turns on only when a promo item exists, the accessibility pref marker is
        // unset and the notification feature is off. If the feature is already on, the marker is
        // saved instead, so later rebuilds skip this check.
        if (!hideExtras) {
            showBanner = false;
            ListItem promoItem = NotificationUtils.createNotificationItem(context);
            if (promoItem != null && !AppLockPrefs.getInstance().wasAccessibilityEnabledBefore()) {
                if (NotificationUtils.isNotificationFeatureEnabled()) {
                    AppLockPrefs.getInstance().markAccessibilityEnabledBefore();
                    showBanner = false;
                } else {
                    showBanner = true;
                }
            }

            // When extras are shown, youmay already holds the section row, so index 1 is valid and
            // the promo follows whatever sorted first.
            if (promoItem != null && unselected.size() > 1) {
                if (firstPass) {
                    firstPass = false;
                    NotificationUtils.reportEvent(1, 1);
                }
                youmay.add(1, promoItem);
            }
        }

        // Outside search mode, a leading PermissionItem row may be added: one when the widget pref
        // is off, or a system permission row when READ_PHONE_STATE is not granted. These rows
        // precede every bucket and are left out of totalCount and normalStartIndex.
        if (!hideExtras) {
            if (!this.searchMode) {
                if (!AppLockPrefs.getInstance().isWidgetEnabled()) {
                    final ListItem appTracking = PermissionItem.create(context.getString(R.string.gu), 5);
                    visibleItems.add(appTracking);
                } else {
                    String[] needed = PermissionManager.getNotGrantedPermissions(context,
                            new String[]{"android.permission.READ_PHONE_STATE"});
                    if (needed != null && needed.length > 0) {
                        if (this.shouldAskPhoneState) {
                            String permissionGroup = PermissionManager.getPermissionGroup(context, "android.permission.READ_PHONE_STATE");
                            new AppLockPermissionEvent((byte) 3,
                                    permissionGroup,
                                    (byte) 1,
                                    (byte) 1).send();
                        }
                        // Cleared whether or not the event was sent, so later rebuilds still add
                        // the row but send no further event.
                        this.shouldAskPhoneState = false;
                        visibleItems.add(PermissionItem.createSystemPermission());
                    }
                }
            } else {
                this.shouldAskPhoneState = false;
            }
        }
        // Display order is youmay, more, feature, system, unselected, then recommended.
        visibleItems.addAll(youmay);
        visibleItems.addAll(more);
        visibleItems.addAll(feature);
        visibleItems.addAll(system);
        visibleItems.addAll(unselected);
        visibleItems.addAll(recommended);

        // Counted from the first bucket row, ignoring any permission row above it. For example, in
        // state 1 with youmay 2 and more 4, the index is 6.
        switch (state) {
            case 0:
                normalStartIndex = 0;
                break;
            case 1:
                normalStartIndex = youmay.size() + more.size();
                break;
            case 2:
                normalStartIndex = youmay.size() + more.size() + feature.size() + system.size();
                break;
        }

        // Sums every bucket except recommended, including section and promo rows.
        totalCount = youmay.size() + more.size() + feature.size() + system.size() + unselected.size();

        // With the default passcode in use, every rebuild sends a promotion report carrying the
        // package of unselected's first row after sorting and the top-package move.
        boolean isUsingDefaultPassword = AppLockPrefs.getInstance().isUsingDefaultPasscode();
        String packageName = null;
        if (isUsingDefaultPassword) {
            if (unselected.size() > 0) {
                packageName = unselected.get(0).getPackageName();
            }
            AppLockReporter.reportEvent(new AppLockPromotionReport(4, packageName), 1);
        }
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getEntry(arg0);
    }

    public ListItem getEntry(int index) {
        return visibleItems.get(index);
    }

    @Override
    public int getItemViewType(int pos) {
        // A row's getCount() is its view type, so it must lie in 0..12 to fit getViewTypeCount.
        return visibleItems.get(pos).getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type getView handles, which is 12.
        return 13;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable when rows move.
        return arg0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final int type = getItemViewType(pos);
        View view = null;
        // Types 2 and 5 share the app row layout; every other case has its own builder.
        switch (type) {
            case 0:
                view = getSectionView(pos, convertView, parent);
                break;
            case 1:
                view = getHeaderView(pos, convertView, parent);
                break;
            case 2:
            case 5:
                view = getAppView(pos, convertView, parent);
                break;
            case 3:
                view = getSpacerView(pos, convertView, parent);
                break;
            case 4:
                view = getPlaceholderView(pos, convertView, parent);
                break;
            case 6:
                view = getFeatureView(pos, convertView, parent);
                break;
            case 7:
                view = getTipView(pos, convertView, parent);
                break;
            case 10:
                view = getPromoView(pos, convertView, parent);
                break;
            case 11:
                view = getSuggestionView(pos, convertView, parent);
                break;
            case 12:
                view = getDividerView(pos, convertView, parent);
                break;
        }
        return view;
    }

    private View getSpacerView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.b3, parent, false);
            ViewUtils.disableOverScroll(view);
        }

        return view;
    }

    /**
     * The text and the LollipopReport are set only when a row is first inflated. A recycled view
     * is returned unchanged, so the report fires once per new view, not once per display.
     */
    private View getPromoView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.br, parent, false);
            if (view != null) {
                TextView promoDesc = (TextView) view.findViewById(R.id.hu);
                if (promoDesc != null) {
                    if (UsageStatsHelper.isSupportedDevice()) {
                        promoDesc
                                .setText(R.string.ia);
                    } else {
                        promoDesc
                                .setText(R.string.i_);
                    }
                }
            }
            ViewUtils.disableOverScroll(view);
            new LollipopReport(1, 3, 1).report();
        }
        return view;
    }

    private View getDividerView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.bf, parent, false);
            ViewUtils.disableOverScroll(view);
        }
        return view;
    }


    public int getScreenY() {
        return screenLocation[1];
    }

    /**
     * Lists icons of selected hidden apps. First inflation builds the holder, measures widths once
     * through computeWidths and tracks screen position before each draw. Every bind then rebuilds
     * the icon strip, resizes the row and sets the summary and toggle.
     */
    private View getSuggestionView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.b1, parent, false);
            ViewUtils.disableOverScroll(view);
            final RowViewHolder holder = new RowViewHolder();
            holder.row = (LinearLayout) view.findViewById(R.id.it);
            holder.extraRow = (LinearLayout) view.findViewById(R.id.iw);
            holder.label = (TextView) view.findViewById(R.id.is);
            holder.summary = (TextView) view.findViewById(R.id.iv);

            if (0 == availableWidth) {
                computeWidths(view, holder);
            }
            view.setTag(holder);
            final View rowView = view;
            // The listener stays attached for the view's life and returns true so drawing
            // proceeds; it keeps screenLocation current for getScreenY.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    rowView.getLocationOnScreen(screenLocation);
                    return true;
                }
            });
        }
        final RowViewHolder holder = (RowViewHolder) view.getTag();
        holder.extraRow.removeAllViews();
        int count = 0;
        // An empty hide list stops the scan at the first selected app, leaving count at 0 and the
        // compact layout.
        final String hideList = AppLockPrefs.getInstance().getMainHidePrivateChatAppList();
        for (ListItem item : visibleItems) {
            if (0 == item.getCount() && item.isSelected()) {
                if (TextUtils.isEmpty(hideList)) {
                    break;
                }
                // count includes hidden apps beyond maxIconCount, but only the first maxIconCount
                // get an icon. For example, with maxIconCount 5 and 7 hidden apps, 5 icons are
                // shown and count is 7.
                if (NotificationUtils.isHiddenPackage(item.getPackageName())) {
                    count++;
                    if (count > maxIconCount)
                        continue;
                    final ImageView icon = (ImageView) LayoutInflater.from(context).inflate(R.layout.ck, holder.extraRow, false);
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    lp.width = lp.height = DimenUtils.dpToPx(20f);
                    lp.setMargins(0, 0, DimenUtils.dpToPx(8f), 0);
                    holder.extraRow.addView(icon);
                    loadIcon(icon, item.getKey());
                }
            }
        }
        // With no icons, the row collapses to a 50dp label and hides the strip; otherwise the
        // strip is shown and the label grows to 100dp.
        if (count <= 0) {
            holder.row.setPadding(0, DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(19f));
            holder.extraRow.setVisibility(View.GONE);
            holder.label.getLayoutParams().height = DimenUtils.dpToPx(50f);
        } else {
            // The extra 20dp glyph is added only while there is room, that is, when there are
            // fewer icons than maxIconCount.
            if (count < maxIconCount) {
                final int width = DimenUtils.dpToPx(20f);
                final IconFontTextView text = new IconFontTextView(context);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                text.setLayoutParams(lp);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                text.setTextColor(context.getResources().getColor(R.color.am));
                text.setText(R.string.a1q);
                holder.extraRow.addView(text);
            }
            holder.row.setPadding(0, DimenUtils.dpToPx(18f), 0, 0);
            holder.extraRow.setVisibility(View.VISIBLE);
            holder.label.getLayoutParams().height = DimenUtils.dpToPx(100f);
        }

        // A new listener is set on every bind; it only forwards to the Refreshable when one has
        // been set.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.refresh();
            }
        });

        // The singular or plural string is chosen by count and formatted with the full count, not
        // the number of icons drawn.
        holder.summary.setText(count <= 1 ? context.getString(R.string.ht,
                        count) :
                context.getString(R.string.hu,
                        count));
        setToggleState(holder.label, NotificationUtils.isNotificationFeatureEnabled());
        return view;
    }

    /**
     * The tip text is set once on inflation, while the icon is bound on every call through
     * loadPackageIcon, which reads the IconViewHolder stored here.
     */
    private View getTipView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            final IconViewHolder holder = new IconViewHolder();
            view = inflater.inflate(R.layout.b4, parent, false);
            ViewUtils.disableOverScroll(view);

            holder.left = (LinearLayout) view.findViewById(R.id.j8);
            holder.right = (LinearLayout) view.findViewById(R.id.j9);
            holder.icon = (ImageView) view.findViewById(R.id.bn);
            ((TextView) view.findViewById(R.id.hu)).setText(Html.fromHtml(context.getString(R.string.hy)));

            view.setTag(holder);
        }
        loadPackageIcon(position, view, parent);

        return view;
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.bl, parent, false);
            ViewUtils.disableOverScroll(view);
        }
        ListItem item = getEntry(position);

        ((TextView) view.findViewById(R.id.iu)).setText(item.getTitle());
        return view;
    }

    /**
     * Binds the title, subtitle, priority text and toggle. With a filter, the first
     * case-insensitive match in the title is tinted orange.
     */
    private View getAppView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.bo, parent, false);
            ViewUtils.disableOverScroll(view);
        }
        ListItem item = getEntry(position);
        TextView labelView = (TextView) view.findViewById(R.id.iu);

        String text = item.getTitle();
        if (this.filterText != null && this.filterText.length() > 0) {
            // The span ends at the match position plus the filter length; for "Gmail" with filter
            // "ma", it tints offsets 1 to 3. If lowercasing changes the string length, the span
            // can overrun, and the catch then falls back to plain text.
            try {
                SpannableString ss = new SpannableString(text);
                int pos = text.toLowerCase().indexOf(this.filterText.toLowerCase());
                if (pos >= 0) {
                    ss.setSpan(new ForegroundColorSpan(0xFFF6921D), pos,
                            pos + this.filterText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelView.setText(ss);
                }
            } catch (Exception e) {
                e.printStackTrace();
                labelView.setText(text);
            }

        } else {
            labelView.setText(text);
        }
        TextView subtitleView = (TextView) view.findViewById(R.id.iv);
        if (subtitleView != null)
            subtitleView.setText(item.getSubtitle());

        TextView textView = (TextView) view.findViewById(R.id.ir);
        textView.setText(item.getPriority());

        // A disabled AppListItem shows a fixed label instead of on/off; enabled AppListItem rows
        // and SimpleListItem rows show the toggle from isSelected.
        if (item instanceof AppListItem) {
            final TextView featureText = (TextView) view.findViewById(R.id.mz);
            AppListItem appItem = (AppListItem) item;
            if (!appItem.isEnabled()) {
                featureText.setText(R.string.a6p);
            } else {
                setToggleState(featureText, item.isSelected());
            }
        }


        if (item instanceof SimpleListItem) {
            setToggleState((TextView) view.findViewById(R.id.mz), item.isSelected());
        }

        // The tick is always hidden on app rows; only feature rows can show it.
        view.findViewById(R.id.n0).setVisibility(View.GONE);
        return view;
    }

    /**
     * The row at this position must be an ExtraAppItem for the cast to succeed. The action label
     * is fixed, and the tick follows isChecked except while the banner is showing or in search
     * mode.
     */
    private View getFeatureView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.bn, parent, false);
            ViewUtils.disableOverScroll(view);
        }
        final ExtraAppItem listItem = (ExtraAppItem) getEntry(position);
        TextView labelView = (TextView) view.findViewById(R.id.iu);

        String text = listItem.getTitle();
        if (this.filterText != null && this.filterText.length() > 0) {
            try {
                SpannableString ss = new SpannableString(text);
                int pos = text.toLowerCase().indexOf(this.filterText.toLowerCase());
                if (pos >= 0) {
                    ss.setSpan(new ForegroundColorSpan(0xFFF6921D), pos,
                            pos + this.filterText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelView.setText(ss);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            labelView.setText(text);
        }
        TextView subtitleView = (TextView) view.findViewById(R.id.iv);
        if (subtitleView != null)
            subtitleView.setText(listItem.getSubtitle());
        TextView textView = (TextView) view.findViewById(R.id.ir);
        textView.setText(listItem.getPriority());

        final TextView featureText = (TextView) view.findViewById(R.id.mz);
        featureText.setText(R.string.a6p);
        final View tick = view.findViewById(R.id.n0);
        if (!showBanner && !searchMode)
            tick.setVisibility(listItem.isChecked() ? View.VISIBLE : View.GONE);
        else
            tick.setVisibility(View.GONE);
        return view;
    }

    /**
     * Sets the selected state first, then picks one of two labels from the view's resulting state,
     * so the two stay in step.
     */
    public void setToggleState(TextView toggleView, boolean on) {
        toggleView.setSelected(on);
        if (toggleView.isSelected()) {
            toggleView.setText(R.string.a54);
        } else {
            toggleView.setText(R.string.a83);
        }
    }

    /**
     * Type 0 rows show the title, with a search tint when a filter is set, an icon loaded from
     * getKey, and a toggle from isSelected.
     */
    private View getSectionView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.bm, parent, false);
            ViewUtils.disableOverScroll(view);
        }

        ListItem item = getEntry(position);

        TextView labelView = (TextView) view.findViewById(R.id.iu);
        String text = item.getTitle();
        if (this.filterText != null && this.filterText.length() > 0) {
            try {
                SpannableString ss = new SpannableString(text);
                int pos = text.toLowerCase().indexOf(this.filterText.toLowerCase());
                if (pos >= 0) {
                    ss.setSpan(new ForegroundColorSpan(0xFFF6921D), pos,
                            pos + this.filterText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labelView.setText(ss);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            labelView.setText(text);
        }
        loadIcon((ImageView) view.findViewById(R.id.ir), item.getKey());
        setToggleState((TextView) view.findViewById(R.id.mz), item.isSelected());
        return view;
    }

    private View getPlaceholderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.b5, parent, false);
            ViewUtils.disableOverScroll(view);
        }
        return view;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getNormalStartIndex() {
        return normalStartIndex;
    }

    /**
     * Tags the view with the uri before loading. On completion, if a recycled view has since been
     * tagged with another uri, the finished image is released rather than kept for it.
     */
    private void loadIcon(final ImageView icon, final String pkgName) {
        String uri;
        uri = "activity_icon://" + pkgName;
        ImageTagUtils.setImageTag(icon, uri);
        ImageLoader.getInstance().displayImage(uri, icon, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view == null || !(view instanceof ImageView))
                    return;
                if (!imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
                    AppImageDownloader.release(imageUri, (ImageView) view);
                }
            }
        });
    }

    /**
     * With no selected package, the left pane collapses to height 0. Otherwise the package icon
     * loads, and on completion the right pane takes a secondary color derived from that icon's app
     * color.
     */
    private void loadPackageIcon(int position, View convertView, ViewGroup parent) {
        String uri;
        final String pkgName = getSelectedPackage();
        final IconViewHolder holder = (IconViewHolder) convertView.getTag();
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.left.getLayoutParams();
        if (TextUtils.isEmpty(pkgName)) {
            lp.height = 0;
        } else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            uri = "package_icon://" + pkgName;
            ImageTagUtils.setImageTag(holder.icon, uri);
            ImageLoader.getInstance().displayImage(uri, holder.icon, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view == null || !(view instanceof ImageView))
                        return;
                    final int bgColor = LockScreenBackgroundHelper.getAppColor(pkgName, new BitmapDrawable(loadedImage));
                    holder.right.setBackgroundColor(LockScreenBackgroundHelper.getSecondaryColor(bgColor));
                    if (!imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
                        AppImageDownloader.release(imageUri, (ImageView) view);
                    }

                }
            });
        }
    }

    public void setIconSize(View view, int size) {
        ImageTagUtils.loadImagesIntoViews(view, displayOptions, size);
    }

    public void setTopPackage(String pkg) {
        this.topPackage = pkg;
    }

    /**
     * Moves the first unselected row whose package equals the top entry's package to index 1, just
     * after index 0. For example, [X, A, B, T] becomes [X, T, A, B], and a match at 0 swaps with
     * the row after it.
     */
    private void moveTopPackageFirst(ArrayList<ListItem> unselected) {
        if (!TextUtils.isEmpty(this.topPackage)) {
            String pkg;
            int topAppIdx = -1;
            for (int i = 0; i < unselected.size(); i++) {
                pkg = unselected.get(i).getPackageName();
                // Rows with an empty package are skipped before comparing.
                if (TextUtils.isEmpty(pkg))
                    continue;
                if (AppLockEntries.getPackageOf(this.topPackage).equals(pkg)) {
                    topAppIdx = i;
                    break;
                }
            }

            if (topAppIdx != -1) {
                final ListItem item = unselected.remove(topAppIdx);
                unselected.add(1, item);
            }
        }
    }

    // Works out how many hidden-app icons fit into the suggestion row
    private void computeWidths(View view, RowViewHolder holder) {
        // availableWidth is the screen width minus the row's margins, the label's width and
        // margins, the subtitle's width and height, and the icon's left margin.
        final TextView subtitle = (TextView) view.findViewById(R.id.ir);
        final View iconView = view.findViewById(R.id.iq);
        availableWidth = ViewUtils.getScreenWidth(context) -
                ((RelativeLayout.LayoutParams) holder.row.getLayoutParams()).leftMargin -
                ((RelativeLayout.LayoutParams) holder.row.getLayoutParams()).rightMargin -
                holder.label.getWidth() -
                ((RelativeLayout.LayoutParams) holder.label.getLayoutParams()).rightMargin -
                ((RelativeLayout.LayoutParams) holder.label.getLayoutParams()).leftMargin -
                subtitle.getWidth() - subtitle.getHeight() -
                ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).leftMargin;
        // Each icon takes 28dp, its 20dp size plus its 8dp right margin, after 12dp of slack, and
        // then one slot is dropped. At density 1, 200px left gives (200-12)/28 = 6, minus 1 = 5.
        maxIconCount = ((availableWidth - DimenUtils.dpToPx(12f))/DimenUtils.dpToPx(28f) - 1);
    }
}
