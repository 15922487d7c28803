package ks.cm.antivirus.neweng;

import android.content.pm.PackageInfo;

import java.util.List;

import ks.cm.antivirus.neweng.item.ScanItem;

interface ApkScanner {
    /** The result for an installed package, or null when it cannot be read. */
    ApkResultImpl scanPackage(PackageInfo info);

    /** Scans the files of the items again and hands each result to the callback. */
    void scan(int type, List<ScanItem> items, long timeoutMs, ScanBatchCallback callback);
}
