/*
 * Callback contract for MonitorManager dispatch; returning 2 stops later monitors.
 */
package ks.cm.antivirus.monitor;

public interface Monitor {
	int onEvent(int what, Object arg1, Object arg2);
}
