/*
 * Marker interface with no methods; implementing it adds no obligations.
 */
package ks.cm.antivirus.scan;

public interface ScanEventListener {
}
