/*
 * Named group with a fixed int id and name, plus a list of notification entries that is set after
 * construction.
 */
package ks.cm.antivirus.notification.intercept.model;

import java.util.List;

public class TagGroup {
	private int id;
	private String name;
	private List<NotificationEntry> items;
	
	public TagGroup(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setItems(List<NotificationEntry> items) {
		this.items = items;
	}
	
	public List<NotificationEntry> getItems() {
		return items;
	}
	
	/**
	 * Reports 0 when setItems was never called or was given null.
	 */
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
