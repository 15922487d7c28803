package ks.cm.antivirus.safebox.module;

/**
 * The safe box feature as the scan screen holds it.
 */
public class SafeBoxModule {
}
