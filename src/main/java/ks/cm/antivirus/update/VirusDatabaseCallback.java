package ks.cm.antivirus.update;

/**
 * Result of a virus library update: updated or unchanged.
 */
public interface VirusDatabaseCallback {
    void onDatabaseUpdated();
    void onDatabaseUnchanged();
}
