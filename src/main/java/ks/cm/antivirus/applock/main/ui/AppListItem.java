/*
 * A list entry for one app, identified either by a plain package name or by an activity
 * ComponentName, depending on which constructor built it. getPackageName and getKey read whichever
 * of the two was set. The static create factories construct the item, then set count, type,
 * subtitle and either the selection or the enabled flag on it.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.ComponentName;

public class AppListItem extends ListItem {	
	private String packageName = null;
	private String title = "";
	private String subtitle = "";
	private int priority = -1;
	private boolean enabled = true;
	private ComponentName component;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {		
		this.enabled = enabled;
	}

	public AppListItem (String title, ComponentName name, int priority) {
		this.title = title;
		this.component = name;
		this.priority = priority;
	}
	
	public AppListItem (String title, String packageName, int priority) {
		this.title = title;
		this.packageName = packageName;
		this.priority = priority;
	}
	
	/**
	 * @return the package name, or the component's package name
	 */
	@Override
	public String getPackageName() {
		return packageName != null ? packageName : (component != null ? component.getPackageName() : "");
	}
	
	/**
	 * @return the title of the item
	 */
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public String getSubtitle() {
		return this.subtitle;
	}
	
	@Override
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	@Override
	public String getKey() {
		// For a component item the key joins package and class, e.g. "com.a" and "com.a.Main" give
		// "com.a-com.a.Main", so two activities of one app get distinct keys. With neither value
		// set this returns null, whereas getPackageName returns "".
		return packageName != null ? packageName : (component != null ? component.getPackageName() +
				"-" + component.getClassName() : null);
	}
	
	@Override
	public int getPriority() {
		return this.priority;
	}

	public static ListItem create(boolean enable, String label, String subtitle,
			int type, String uriString, int priority) {
		// The uriString is stored as the package name, so it is also returned as the item's key.
		ListItem item = new AppListItem(label, uriString, priority);
		item.setCount(2);
		item.setType(type);
		item.setSelected(enable);
		item.setSubtitle(subtitle);
		return item;
	}
	
	public static ListItem create(boolean enable, String label, String subtitle,
			int type, ComponentName name, int priority) {
		ListItem item = new AppListItem(label, name, priority);
		item.setCount(2);
		item.setType(type);
		item.setSelected(enable);
		item.setSubtitle(subtitle);
		return item;
	}
	
	public static ListItem create(String label, String subtitle,
			int type, String uriString, int priority) {
		AppListItem item = new AppListItem(label, uriString, priority);
		// Unlike the other two factories, this one uses count 11, leaves the selection at its
		// default and disables the item.
		item.setCount(11);
		item.setType(type);
		item.setSubtitle(subtitle);
		item.setEnabled(false);
		return item;
	}
}
