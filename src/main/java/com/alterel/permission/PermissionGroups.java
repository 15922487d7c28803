/*
 * Named arrays of Android runtime permission strings, grouped by feature, for callers that check
 * or request several related permissions together.
 */
package com.alterel.permission;

import android.Manifest;

public class PermissionGroups {
    /**
     * The phone group is the call group plus READ_CONTACTS.
     */
    public static String[] PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS
    };

    public static String[] CALL_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG
    };

    /**
     * Camera, contacts, SMS and storage groups each hold a single permission.
     */
    public static String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
    };

    public static String[] SMS_PERMISSIONS = {
            Manifest.permission.READ_SMS
    };

    public static String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
