/*
 * Reads the accounts of type "com.google" from AccountManager and returns either the first one or
 * all their names.
 */
package ks.cm.antivirus.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The device's Google accounts (GET_ACCOUNTS). */
public class AccountUtils {
    private static Account[] googleAccounts(Context context) {
        try {
            // Without the accounts permission this throws SecurityException; the empty array then
            // makes getAccount return null and getGoogleAccounts an empty list.
            return AccountManager.get(context).getAccountsByType("com.google");
        } catch (SecurityException e) {
            return new Account[0];
        }
    }

    /** The first Google account, or null. */
    public static Account getAccount(Context context) {
        Account[] accounts = googleAccounts(context);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static List<String> getGoogleAccounts(Context context) {
        List<String> names = new ArrayList<String>();
        for (Account a : googleAccounts(context)) {
            names.add(a.name);
        }
        return names;
    }
}
