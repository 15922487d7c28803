package com.alterel.security;

/** Marks an activity that needs runtime permissions before it can work. */
public interface RuntimePermissionCriticalActivity {
    /** The permissions the activity cannot work without. */
    String[] getCriticalPermissions();
}
