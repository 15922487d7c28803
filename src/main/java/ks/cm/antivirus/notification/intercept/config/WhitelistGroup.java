package ks.cm.antivirus.notification.intercept.config;

import java.util.List;

/**
 * Plain holder filled by WhitelistLoader. packages stays null until setPackages and keeps the
 * given list itself.
 */
public class WhitelistGroup {
    String groupName;
    List<String> packages;
    final WhitelistLoader owner;
    public WhitelistGroup(WhitelistLoader loader) {
        this.owner = loader;
    }
    /**
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    /**
     * @return the packages
     */
    public List<String> getPackages() {
        return packages;
    }
    /**
     * @param packages the packages to set
     */
    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
