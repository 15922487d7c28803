package ks.cm.antivirus.neweng;

/**
 * Owner of a ScanResultListener.
 */
interface ScanResultHost {
}
