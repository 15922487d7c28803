/*
 * Holds a rule's label, timestamp, priority and source NotificationParser; the set of values is
 * derived lazily from the source's display texts.
 */
package ks.cm.antivirus.notification.intercept.model;

import ks.cm.antivirus.notification.intercept.dispatch.NotificationParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleConfig {
	private String label;
	private long timestamp;
	private int priority;
	private Set<String> values;
	private NotificationParser source;
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setPriority(int p) {
		priority = p;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setSource(NotificationParser source) {
		this.source = source;
	}
	
	public NotificationParser getSource() {
		return source;
	}
	
	/**
	 * Built on the first call that finds a source with at least one text, then cached: later
	 * changes to the source are not picked up. While the source is null or has no texts, the
	 * result stays null and is recomputed on each call. Duplicate texts collapse into a single
	 * entry.
	 */
	public Set<String> getValues() {
		if (values == null && source != null) {
			List<String> texts = source.getDisplayTexts();
			if (texts != null && texts.size() > 0) {
				values = new HashSet<String>(texts);
			}
		}
		
		return values;
	}
	
}
