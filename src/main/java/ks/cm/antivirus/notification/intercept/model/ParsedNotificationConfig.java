/*
 * Collects parsed XML elements grouped by tag name, along with plain fields for type, title,
 * label, name and description and a list of actions.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ParsedNotificationConfig {
	public String type;
	public String title;
	public String label;
	public String name;
	public String description;
	public List<NotificationAction> items = new ArrayList<NotificationAction>();
	public android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> attributesByTag = new android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>>();

	public void addAttribute(String tag, XmlElement attributes) {
		// Elements that share a tag are appended in arrival order to one list.
		if (attributesByTag.containsKey(tag)) {
			attributesByTag.get(tag).add(attributes);
		} else {
			ArrayList<XmlElement> list = new ArrayList<XmlElement>();
			list.add(attributes);
			attributesByTag.put(tag, list);
		}
	}

	public String getUrl() {
		// Scans elements under tag "al" in order and returns the first non-empty content of
		// property "al:android:url", or "" when none matches.
		ArrayList<XmlElement> list = getAttributes("al");
		if (list != null) {
			for (XmlElement e : list) {
				String v = e.getProperty("al:android:url");
				if (!TextUtils.isEmpty(v)) {
					return v;
				}
			}
		}
		return "";
	}

	public ArrayList<XmlElement> getAttributes(String tag) {
		// Returns null, not an empty list, for an unknown tag.
		return attributesByTag.containsKey(tag) ? attributesByTag.get(tag)
				: null;
	}
}
