/*
 * List item holding only a label, with no package name. create sets count 1 and the caller's type,
 * which AppLockListAdapter's comparator sorts on first.
 */
package ks.cm.antivirus.applock.main.ui;

public class SectionItem extends ListItem {

	private String label = "";

	public SectionItem(String label) {
		this.label = label;
	}

	@Override
	public String getPackageName() {
		return null;
	}

	@Override
	public String getTitle() {
		return label;
	}

	public static ListItem create(String label, int type) {
		SectionItem item = new SectionItem(label);
		item.setCount(1);
		item.setType(type);
		return item;
	}
}
