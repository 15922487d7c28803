/*
 * Holds one registered monitor together with its registration priority.
 */
package ks.cm.antivirus.monitor;

class MonitorEntry {
	public int priority;
	public Monitor monitor;

	public MonitorEntry(Monitor monitor, int priority) {
		this.priority = priority;
		this.monitor = monitor;
	}
}
