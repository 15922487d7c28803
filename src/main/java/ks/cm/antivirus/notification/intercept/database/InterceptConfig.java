/*
 * Holds one row of the intercept configuration table: row id, package name, whitelist and
 * user-modified flags, and an intercept type.
 */
package ks.cm.antivirus.notification.intercept.database;

public class InterceptConfig {
    private Long id;
    /**
     * Defaults to 0 until it is set or read from a row.
     */
    private int interceptType;
    private String packageName;
    private Boolean userModified;
    private Boolean white;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns false, never null, when the flag was never set; isUserModified treats null the same
     * way.
     */
    public Boolean isWhite() {
        return Boolean.valueOf(this.white != null && this.white.booleanValue());
    }

    public void setWhite(Boolean white) {
        this.white = white;
    }

    public Boolean isUserModified() {
        return Boolean.valueOf(this.userModified != null && this.userModified.booleanValue());
    }

    public void setUserModified(Boolean userModified) {
        this.userModified = userModified;
    }

    public int getInterceptType() {
        return this.interceptType;
    }

    public void setInterceptType(int intercept_type) {
        this.interceptType = intercept_type;
    }
}
