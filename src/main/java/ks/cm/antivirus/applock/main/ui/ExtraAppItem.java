/*
 * List item created with type 102, count 6 and selected set to true. The checked argument is kept
 * in a separate field with its own getter and setter. getTitle returns the key field, getSubtitle
 * returns the title field, and getKey returns the class name. The sortOrder value is reported as
 * the priority.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class ExtraAppItem extends ListItem {
	private String title;
	private String extra;
	private String key;
	private String packageName;
	private Drawable icon;
	private String className;
	private boolean checked;
	/**
	 * Returned by getPriority.
	 */
	private int sortOrder = 0;

	public ExtraAppItem(String key, String title, String packageName,
			String className, int sortOrder, boolean checked, String extra) {
		this.key = key;
		this.title = title;
		this.packageName = packageName;
		this.className = className;
		this.sortOrder = sortOrder;
		this.checked = checked;
		this.extra = extra;
	}

	@Override
	public Drawable getIcon(PackageManager pm) {
		return icon;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getKey() {
		return className;
	}

	@Override
	public String getTitle() {
		return key;
	}


	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int getPriority() {
		return sortOrder;
	}

	/**
	 * Marks the item selected regardless of checked, which is stored apart from the selected flag.
	 */
	public static ListItem create(String key, String title,
			String packageName, String className, int sortOrder,
			boolean checked, String extra) {
		ExtraAppItem item = new ExtraAppItem(key, title, packageName,
				className, sortOrder, checked, extra);
		item.setType(102);
		item.setCount(6);
		item.setSelected(true);
		return item;
	}

	@Override
	public String getSubtitle() {
		return title;
	}

	public String getExtra() {
		return extra;
	}
}
