/*
 * Interface with no methods; ScanStatusManager keeps one field of this type, which starts null.
 */
package ks.cm.antivirus.scan;

public interface ScanStateCallback {
}
