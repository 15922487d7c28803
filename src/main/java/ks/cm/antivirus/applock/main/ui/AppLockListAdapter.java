/*
 * Backs a list of selectable app rows. setItems copies a list in, and sortItems puts selected rows
 * before unselected ones, ordering each group by type, category rank, position in
 * AppCategoryMatcher's ordered package list, and then title. getView inflates and styles a row
 * once, keeps its views in an ItemViewHolder tag, and on every call fills the label, starts an
 * asynchronous ImageLoader icon load, and sets the on/off state text. saveSelection writes the
 * selected package names to AppLockPrefs as one comma-joined string.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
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

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.imageloader.AppImageDownloader;

public class AppLockListAdapter extends BaseAdapter {
	/**
	 * Shared by every row load and by setIconPlaceholder: no loading placeholder, memory cache
	 * only, no disk cache.
	 */
	static DisplayImageOptions DISPLAY_OPTIONS = (new DisplayImageOptions.Builder()).showImageOnLoading((Drawable) null)
			.cacheInMemory(true).cacheOnDisk(false).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

	private final LayoutInflater inflater;
	private final Context context;
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Raw Comparator whose compare casts both arguments to ListItem, so it must only be given
	 * ListItems.
	 */
	private final Comparator<ListItem> comparator = new Comparator() {
		int compareItems(ListItem item1, ListItem item2) {
			int order;
			if (item1.getType() != item2.getType()) {
				// Lower type values sort first; category rank and the later keys only break ties
				// between items of the same type.
				return item1.getType() - item2.getType();
			} else {
				int cat1 = AppCategoryMatcher.getCategoryRank(item1.getPackageName());
				int cat2 = AppCategoryMatcher.getCategoryRank(item2.getPackageName());
				if (cat1 != cat2) {
					return cat1 - cat2;
				}

				// A package missing from the ordered list gets 9999, so it sorts after every
				// listed one. For example, index 2 against an unlisted package gives 2 - 9999,
				// which is negative, so the listed package comes first.
				order = AppCategoryMatcher.getOrderedPackages().indexOf(item1.getPackageName());
				int order2 = AppCategoryMatcher.getOrderedPackages().indexOf(item2.getPackageName());
				if (order == -1) {
					order = 9999;
				}
				if (order2 == -1) {
					order2 = 9999;
				}
				if (order != order2) {
					order = order - order2;
				} else {
					// Last tie-break: collation keys of the titles in the default locale, so
					// ordering follows that locale's alphabet rather than raw char codes.
					Collator collator = Collator.getInstance();

					order = collator.getCollationKey(item1.getTitle())
							.compareTo(collator.getCollationKey(item2.getTitle()));
				}
			}
			return order;
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareItems((ListItem) obj1, (ListItem) obj2);
		}

	};

	public AppLockListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the elements, so later changes to the caller's list do not reach the adapter. Then it
	 * refreshes the view.
	 */
	public void setItems(ArrayList<ListItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Splits rows into selected and unselected groups, sorts each with the comparator, and
	 * rebuilds items with selected rows first. It does not call notifyDataSetChanged, so callers
	 * must do that to redraw.
	 */
	public void sortItems() {
		List<ListItem> selectedItems = new ArrayList<ListItem>();
		List<ListItem> unselectedItems = new ArrayList<ListItem>();
		selectedItems.clear();
		unselectedItems.clear();
		for (ListItem item : items) {
			if (item.isSelected()) {
				selectedItems.add(item);
			} else {
				unselectedItems.add(item);
			}
		}

		Collections.sort(selectedItems, comparator);
		Collections.sort(unselectedItems, comparator);
		items.clear();
		items.addAll(selectedItems);
		items.addAll(unselectedItems);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public ListItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row is looked up and styled; a recycled convertView already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bm, parent, false);

			ItemViewHolder viewHolder = new ItemViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.ir);
			viewHolder.label = (TextView) convertView.findViewById(R.id.iu);
			viewHolder.state = (TextView) convertView.findViewById(R.id.mz);

			setupViewHolder(convertView, viewHolder);
			convertView.setTag(viewHolder);
			ViewUtils.disableOverScroll(convertView);
		}

		ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();

		ListItem item = getItemAt(position);

		String label = item.getTitle();
		viewHolder.label.setText(label);

		// The key is stored on the icon view before loading so each bind marks which row the view
		// currently shows.
		viewHolder.icon.setTag(item.getKey());
		loadIcon(viewHolder.icon, item.getKey());

		setCheckText(viewHolder.state, item.isSelected());
		return convertView;
	}

	private void setupViewHolder(View convertView, ItemViewHolder viewHolder) {
		View mainLayout = convertView
				.findViewById(R.id.my);
		mainLayout.setBackgroundResource(R.drawable.bi);

		// Set height
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// The row height comes from the dimension resource, and the padding is cleared so the
		// content fits that fixed height.
		layoutParams.height = (int) context.getResources().getDimension(
				R.dimen.ce);
		mainLayout.setPadding(0, 0, 0, 0);
		mainLayout.setLayoutParams(layoutParams);

		// Set icon size
		layoutParams = (RelativeLayout.LayoutParams) viewHolder.icon
				.getLayoutParams();
		// Icon is forced to a 24 dp square whatever the layout declares.
		layoutParams.height = layoutParams.width = DimenUtils.dpToPx(24.0F);
		viewHolder.icon.setLayoutParams(layoutParams);

		styleTitle(viewHolder.label);

		// The state text uses a color state list, so setCheckText's setSelected call also changes
		// its color.
		viewHolder.state.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.0F);
		viewHolder.state.setTextColor(context.getResources().getColorStateList(
				R.color.i2));
		layoutParams = (RelativeLayout.LayoutParams) viewHolder.state
				.getLayoutParams();
		layoutParams.setMargins(layoutParams.leftMargin,
				layoutParams.topMargin, DimenUtils.dpToPx(16.0F),
				layoutParams.bottomMargin);
		viewHolder.state.setLayoutParams(layoutParams);
	}

	private void styleTitle(TextView titleView) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		titleView.setTextColor(context.getResources().getColor(R.color.dg));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView
				.getLayoutParams();
		layoutParams.setMargins(DimenUtils.dpToPx(9.0F),
				layoutParams.topMargin, layoutParams.rightMargin,
				layoutParams.bottomMargin);

		titleView.setLayoutParams(layoutParams);
	}

	private void loadIcon(ImageView iconView, String key) {
		// For a ComponentAppItem the key is "package-class", so the image tag names one activity.
		String tag = "activity_icon://" + key;
		ImageTagUtils.setImageTag(iconView, tag);
		ImageLoader.getInstance().displayImage(tag, iconView, DISPLAY_OPTIONS,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageTag, View view, Bitmap bitmap) {
						// Runs when a load finishes. If the view was rebound to another row during
						// the load, its stored tag no longer matches, so the bitmap loaded for the
						// old tag is released through AppImageDownloader.
						if ((view != null) && (view instanceof ImageView)) {
							// The view has been given another tag meanwhile
							if (!imageTag.equals(ImageTagUtils
									.getImageTag((ImageView) view))) {
								AppImageDownloader.release(imageTag,
										(ImageView) view);
							}
						}
					}
				});
	}

	public void setIconPlaceholder(View icon, int resId) {
		ImageTagUtils.loadImagesIntoViews(icon, DISPLAY_OPTIONS, resId);
	}

	/**
	 * The selected flag is set first, then read back to choose between the two strings, so the
	 * text and the color state always agree.
	 */
	public void setCheckText(TextView state, boolean checked) {
		state.setSelected(checked);
		if (state.isSelected()) {
			state.setText(R.string.a2f);
		} else {
			state.setText(R.string.a2d);
		}
	}

	/**
	 * Linear scan that stops at the first selected row; an empty list gives false.
	 */
	public boolean hasSelectedItems() {
		for (ListItem item : items) {
			if (item.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When saveWithPage is false, the stored list is replaced by an empty string. Otherwise the
	 * selected package names are joined in list order, for example "a.b,c.d".
	 */
	public void saveSelection(boolean saveWithPage) {
		if (!saveWithPage) {
			AppLockPrefs.getInstance().setMainHidePrivateChatAppList("");
			return;
		}

		List<String> packages = new ArrayList<String>(items.size());
		for (ListItem item : items) {
			if (item.isSelected()) {
				packages.add(item.getPackageName());
			}
		}

		AppLockPrefs.getInstance().setMainHidePrivateChatAppList(
				TextUtils.join(",", packages.toArray()));
	}
}
