/*
 * Backs a bookmark list with a Cursor and can put one header row at list position 0, which shifts
 * every cursor row down by one. List positions map to ids through getItemId, and a LongSparseArray
 * of those ids holds the selection, so getView, bindView, toggleItem and isItemSelected all
 * translate between list and cursor positions the same way. The display flags change how bindView
 * fills the icon, favicon, status badge and selection views. Only setDefaultIconMode refreshes the
 * list itself; the other setters take effect when rows are next bound.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.ui.IconFontUtils;

public class BookmarkCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater; 
    /**
     * Keys are ids from getItemId, which are the cursor _id or the list position depending on
     * sourceType; values are the list position at the time of selection.
     */
    private LongSparseArray<Integer> selectedItems;
    private boolean useDefaultIcon;
    private boolean showBadge;
    private boolean showFavicon;
    private boolean useFaviconMode;
    private boolean selectionBadgeVisible;
    /**
     * -1 makes the cursor _id the item id and any other value uses the list position; the values 1
     * and 0 also choose which report toggleItem sends.
     */
    private int sourceType;
    private Drawable defaultIcon;
    /**
     * -1 keeps the layout's own icon size; newView applies any other value to both width and
     * height, for rows created afterwards.
     */
    private int fixedIconSize;
    /**
     * Changed only by toggleItem calls with update true and reset by clearSelection; selectAll and
     * deselectIds leave it as it is.
     */
    private int selectedCount;
    
    public BookmarkCursorAdapter(Context context, int sourceType) {
        // Starts with no cursor and with autoRequery off, so the cursor is supplied later.
        super(context, null, false);
        selectedItems = new LongSparseArray<Integer>();
        useDefaultIcon = false;
        showBadge = true;
        showFavicon = true;
        useFaviconMode = false;
        selectionBadgeVisible = false;
        this.sourceType = 1;
        fixedIconSize = -1;
        selectedCount = 0;
        inflater = LayoutInflater.from(context);
        this.sourceType = sourceType;
    }
    
    /**
     * Acts only on a change: it loads the icon used by the header mode, which may be null when the
     * package is absent, then refreshes because hasHeaderRow, and with it getCount, depends on
     * this flag.
     */
    public void setDefaultIconMode(boolean isDefaultIcon) {
        if (isDefaultIcon != useDefaultIcon) {
            useDefaultIcon = isDefaultIcon;
            defaultIcon = (useDefaultIcon ? BrowserBookmarkUtils.getChromeIcon() : null);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and type 0 a cursor row; getViewTypeCount returns 2 to cover both,
        // so recycled views never cross between them.
        if (position == 0 && hasHeaderRow()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /*
     * get _id directly if the source type is -1.
     * Otherwise, use sequential order so that convert view
     * get reuse before new view created
     * */
    @Override
    public long getItemId(int position) {
        // Example with a header: list position 3 reads the _id of cursor row 2. Other sources
        // return the position itself, so position 3 yields 3 whether or not a header is present.
        if (sourceType == -1) {
            return super.getItemId(hasHeaderRow() ? position - 1 : position);
        }
        
        return position;
    }
   
    @Override
    public Object getItem(int position) {
        // Position 0 of a list with a header returns an Integer 0 rather than cursor data.
        if (hasHeaderRow()) {
            if (position == 0) {
                return 0;
            } else {
                return super.getItem(position - 1);
            }
        }
        
        return super.getItem(position);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are list positions for most sources, so they change when rows move.
        return false;
    }

    /**
     * Counts cursor rows only and excludes the header.
     */
    public int getBrowserItemCount() {
        return super.getCount();
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0 && hasHeaderRow()) {
            return false;
        }
        return true;
    }
        
    @Override
    public int getCount() {
        int count = super.getCount();
        return count + (hasHeaderRow() ? 1 : 0);
    }
    
    public boolean hasHeaderRow() {
        // A header appears only in default-icon mode and only when the cursor has at least one
        // row, so an empty cursor shows no header on its own.
        return useDefaultIcon && super.getCount() > 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hasHeaderRow()) {
            if (position == 0) {
                // The header view is inflated once and then reused through convertView;
                // CursorAdapter is bypassed because no cursor row backs this position.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.aq, parent, false);
                    ViewUtils.disableOverScroll(convertView);
                }
            } else {
                // The cursor row index is one less than the list position.
                convertView = super.getView(position - 1, convertView, parent);
            }
        } else {
            convertView = super.getView(position, convertView, parent);
        }
        
        return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.ap, parent, false);
        BookmarkViewHolder holder = new BookmarkViewHolder();
        holder.icon = (ImageView) itemView.findViewById(R.id.ga);
        // Changes the inflated layout params directly, so only rows created after setIconSize get
        // the size.
        if (fixedIconSize != -1) {
            holder.icon.getLayoutParams().width = fixedIconSize;
            holder.icon.getLayoutParams().height = fixedIconSize;
        }
        holder.faviconView = (ImageView) itemView.findViewById(R.id.gb);
        holder.titleView = (TextView) itemView.findViewById(R.id.gc);
        holder.urlView = (TextView) itemView.findViewById(R.id.gd);
        holder.statusView = (TextView) itemView.findViewById(R.id.gf);
        holder.statusView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        holder.selectionView = (TextView) itemView.findViewById(R.id.ge);
        // Column indexes are cached on each holder; getColumnIndex gives -1 for a column the
        // cursor lacks, and bindView checks for that only on the type column.
        holder.idColumn = cursor.getColumnIndex("_id");
        holder.faviconColumn = cursor.getColumnIndex("favicon");
        holder.titleColumn = cursor.getColumnIndex("title");
        holder.urlColumn = cursor.getColumnIndex("url");
        holder.typeColumn = cursor.getColumnIndex("type");
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BookmarkViewHolder holder = (BookmarkViewHolder) view.getTag();
        byte[] favicon = cursor.getBlob(holder.faviconColumn);
        String title = cursor.getString(holder.titleColumn);
        String url = cursor.getString(holder.urlColumn);
        // A cursor with no type column yields -1 here, which later hides selectionView.
        int type = holder.typeColumn >= 0 ? cursor.getInt(holder.typeColumn) : -1;

        // Favicon mode decodes the stored favicon bytes. Without bytes, a row passing
        // isGoogleSearch gets a generated icon and any other row gets a fixed drawable. The row's
        // _id is passed as the second argument, so the match needs _id 1 and the exact url
        // literal.
        if (useFaviconMode) {
            if (favicon != null) {
                Bitmap image = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
                holder.icon.setImageBitmap(image);
            } else if (BrowserBookmarkUtils.isGoogleSearch(url, cursor.getInt(holder.idColumn))) {
                Bitmap image = IconFontUtils.createIconBitmap(context, 0, 0, 43, Color.parseColor("#4285F4"),
                        R.color.ar, R.string.a5d);
                if (image != null) {
                    holder.icon.setImageBitmap(image);
                }
            } else {
                holder.icon.setImageResource(R.drawable.gk);
            }
        } else {
            // Outside favicon mode every row shows the same icon: the loaded default icon, which
            // may be null, or a fixed drawable.
            if (useDefaultIcon) {
                holder.icon.setImageDrawable(defaultIcon);
            } else {
                holder.icon.setImageResource(R.drawable.g_);
            }
        }

        // When showFavicon is false, faviconView is not touched, so a recycled row keeps its
        // previous image.
        if (showFavicon) {
            if (favicon != null) {
                Bitmap image = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
                holder.faviconView.setImageBitmap(image);
            } else {
                holder.faviconView.setImageResource(R.drawable.gk);
            }
        }
        holder.titleView.setText(title);
        holder.urlView.setText(url);
        // Selection is looked up by the list position of this row.
        boolean selected = isItemSelected(cursor.getPosition() + (hasHeaderRow() ? 1 : 0));
        // With showBadge off, the badge's visibility follows selectionBadgeVisible instead of the
        // value fixed in newView.
        if(!showBadge){
            holder.statusView.setVisibility(selectionBadgeVisible ? View.VISIBLE : View.GONE);
        }
        // Selected and unselected rows get different status text and colour, and the first child
        // view's selected state is set to match.
        holder.statusView.setText(selected ? R.string.a2f : R.string.a2d);
        Resources resources = context.getResources();
        holder.statusView.setTextColor(selected ? resources.getColor(R.color.a_) : resources.getColor(R.color.aj));
        ((ViewGroup) view).getChildAt(0).setSelected(selected);
        // Records the bound row's url and _id on the holder, which is the view's tag.
        holder.lastUrl = url;
        holder.bookmarkId = cursor.getInt(holder.idColumn);
        // selectionView is shown only on type 1 rows, and only while selectionBadgeVisible is
        // false.
        if (type == 1) {
            if (selectionBadgeVisible) {
                holder.selectionView.setVisibility(View.GONE);
            } else {
                holder.selectionView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.selectionView.setVisibility(View.GONE);
        }
    }

    public void toggleItem(int position) {
        toggleItem(position, false);
    }
    
    /**
     * With selectionBadgeVisible on, selecting increments selectedCount when update is true and
     * sends report 10 otherwise. With it off, selecting leaves selectedCount alone and reports 2
     * for sourceType 1 or 3 for sourceType 0, and nothing for any other source. Deselecting
     * decrements selectedCount only when update is true. Example: badge off, sourceType 0,
     * toggling an unselected row reports (3, 1); toggling it again removes it.
     */
    public void toggleItem(int position, boolean update) {
        long id = getItemId(position);
        boolean select = !isItemSelected(position);
        if (select) {
            
            selectedItems.put(id, Integer.valueOf(position));
            if(selectionBadgeVisible){
                if (update) {
                    selectedCount += 1;
                } else {
                    AppLockReporter.reportBookmarkAction(10, 1);
                }
                
            }else{
                if (sourceType == 1) {
                    AppLockReporter.reportBookmarkAction(2, 1);
                } else if (sourceType == 0) {
                    AppLockReporter.reportBookmarkAction(3, 1);
                }
            }

        } else {
            if (update) {
                selectedCount -= 1;
            }
            selectedItems.delete(id);
        }
        notifyDataSetChanged();
    }

    /**
     * The lookup is by id, so with position-based ids a selection stays with the position, not
     * with the bookmark, after the cursor changes.
     */
    public boolean isItemSelected(int position){
        long id = getItemId(position);
        return selectedItems.indexOfKey(id) >= 0;
    }
    
    /**
     * LongSparseArray keeps its keys sorted, so the ids come out in ascending order; they are
     * positions unless sourceType is -1.
     */
    public long[] getCheckedIds() {
        LongSparseArray<Integer> result = selectedItems;
        long[] ids = new long[result.size()];
        for (int i = 0; i < ids.length; i ++) {
            ids[i] = result.keyAt(i);
        }
        return ids;
    }
    
    /**
     * Does not refresh the list itself.
     */
    public void clearSelection() {
        selectedItems.clear();
        selectedCount = 0;
    }
   
    /**
     * Iterates over getCount, so with a header position 0 is also given an id. Neither
     * selectedCount nor the list display is updated.
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i ++) {
            long id = getItemId(i);
            selectedItems.put(id, i);
        }
    }
   
    /**
     * Ids that are not in the selection are ignored.
     */
    public void deselectIds(long[] ids) {
        for (int i = 0; i < ids.length; i ++) {
            selectedItems.delete(ids[i]);
        }
    }
    
    public void setSelectionBadgeVisible(boolean visible) {
        selectionBadgeVisible = visible;
    }
    
    public void setShowBadge(boolean showed) {
        showBadge = showed;
    }
    
    public void setShowFavicon(boolean showed) {
        showFavicon = showed;
    }
    
    /**
     * Also turns off default-icon mode, which removes the header row while leaving defaultIcon
     * loaded.
     */
    public void setFaviconMode(boolean enabled) {
        useFaviconMode = enabled;
        useDefaultIcon = false;
    }
    
    public void setIconSize(int size) {
        fixedIconSize = size;
    }

    /**
     * Reflects selectedCount only, so selections made through selectAll, or through toggles with
     * update false, are not counted.
     */
    public boolean hasSelection(){
        return selectedCount > 0;
    }
}
