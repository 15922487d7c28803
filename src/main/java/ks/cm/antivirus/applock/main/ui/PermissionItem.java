/*
 * List item holding only a label, with no package name. create gives count 3 and the caller's
 * type, while createSystemPermission fixes count 12 and type 5. AppLockListAdapter's comparator
 * orders rows by that type first.
 */
package ks.cm.antivirus.applock.main.ui;

public class PermissionItem extends ListItem {

	private String label = "";

	public PermissionItem(String label) {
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
		PermissionItem item = new PermissionItem(label);
		item.setCount(3);
		item.setType(type);
		return item;
	}

	public static ListItem createSystemPermission() {
		PermissionItem item = new PermissionItem("System Permssion");
		item.setCount(12);
		item.setType(5);
		return item;
	}
}
