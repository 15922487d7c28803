/*
 * Only the file path is exposed through ScanItem; the package name and description stay in
 * package-private fields that are set once at construction.
 */
package ks.cm.antivirus.neweng.item;

public class ScanItemImpl implements ScanItem {
    final String packageName;
    final String description;
    final String filePath;

    public ScanItemImpl(String packageName, String description, String filePath) {
        this.packageName = packageName;
        this.description = description;
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
