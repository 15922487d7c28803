/*
 * Holder with public, mutable fields and no behaviour; each field keeps Java's default (null, zero
 * or false) until a caller sets it.
 */
package ks.cm.antivirus.neweng.model;

/**
 * Plain copy of a scan result's stored fields.
 */
public class ApkResultBean {
    public String description, appName, filePath, packageName, scanKey, versionName, extra, category,
            signature, virusName;
    public long installTime, updateTime, scanTime, fileSize, statusFlags, createTime, riskFlags, realSize;
    public int virusType, riskLevel, versionCode;
    public boolean scanned, cached, checked;

    public ApkResultBean() {
    }
}
