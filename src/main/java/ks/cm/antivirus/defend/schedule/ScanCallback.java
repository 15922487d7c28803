package ks.cm.antivirus.defend.schedule;

/** Callback handed to {@link ScanDecider} */
public interface ScanCallback {
}
