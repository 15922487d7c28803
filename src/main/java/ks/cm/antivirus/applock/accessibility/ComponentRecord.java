/*
 * Fixed pair of package and class names for the foreground window that WindowDefender tracks;
 * neither field can change after construction.
 */
package ks.cm.antivirus.applock.accessibility;

public class ComponentRecord {
    private String packageName = null;
    private String className = null;

    public ComponentRecord(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    /**
     * Uses empty strings, not nulls.
     */
    public ComponentRecord() {
        this("", "");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
