/*
 * A plain list entry whose create factory marks it with count 5 and stores uriString as its
 * package name.
 */
package ks.cm.antivirus.applock.main.ui;

/**
 * Simple list item that carries a title, a subtitle, a package name and a priority.
 */
public class SimpleListItem extends ListItem {
	private String title = "";
	private String subtitle = "";
	private int priority = -1;
	private String packageName = "";
	
	public SimpleListItem(String title, String packageName, int priority) {
		this.title = title;
		this.priority = priority;
		this.packageName = packageName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public int getPriority() {
		return this.priority;
	}
	
	public static ListItem create(boolean enable, String label, String subtitle,
			int type, String uriString, int priority) {
		// getKey is not overridden here, so items built this way report the base class's null key,
		// unlike AppListItem.
		ListItem item = new SimpleListItem(label, uriString, priority);
		item.setCount(5);
		item.setType(type);
		item.setSelected(enable);
		item.setSubtitle(subtitle);
		return item;
	}

}
