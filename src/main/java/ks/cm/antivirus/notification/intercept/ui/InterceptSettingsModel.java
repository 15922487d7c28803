/*
 * Wraps the keyword-intercept preference and the shared keyword store for the settings screen.
 * Turning interception on from an off state, while the first-time flag is still set, seeds the
 * store once with a locale-dependent keyword and the device's account name. The other methods
 * read, list, join, watch or clear stored keywords by delegating to the store singleton.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.cmsecurity.notimanager.R;

import java.util.List;
import java.util.Locale;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.KeywordListener;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.database.NotificationInterceptKeyword;
import ks.cm.antivirus.utils.PackageUtils;

/**
 * Keyword-based Intercept Settings Model
 *
 */

public class InterceptSettingsModel {

    private KeywordStore database = KeywordStore.getInstance();

    public void applyInterceptEnabled(boolean isEnabled) {
        // The old enabled state is read before it is overwritten: if interception was already on,
        // the first-time flag is cleared here, so the seeding below runs only on an off-to-on
        // switch.
        if(NotiPrefs.getInstance().isKeywordInterceptEnabled()) {
            NotiPrefs.getInstance().setFirstTimeEnableKeyword(false);
        }
        // Every call, whether it enables or disables, resets the red-point show count to 3.
        NotiPrefs.getInstance().setRedPointShowCount(3);
        NotiPrefs.getInstance().setKeywordInterceptEnabled(isEnabled);

        // The first-time flag is cleared before seeding, so a later enable never adds these
        // keywords again, even if one of the adds is skipped.
        if(isEnabled && NotiPrefs.getInstance().isFirstTimeEnableKeyword() ) {
            NotiPrefs.getInstance().setFirstTimeEnableKeyword(false);
            Locale locale = MobileDubaApplication.getInstance().getResources().getConfiguration().locale;
            boolean isWechatInstalled = PackageUtils.isPackageInstalled("com.tencent.mm");
            if(locale.equals(Locale.SIMPLIFIED_CHINESE) && isWechatInstalled) {
                database.addKeyword(MobileDubaApplication.getInstance().getString(R.string.a9v));
            }

            // name of the first WeChat account on the device
            String userAccountName = findAccountName();
            // findAccountName returns an empty string when no usable account exists, so nothing is
            // added in that case.
            if(!userAccountName.isEmpty()) {
                database.addKeyword(userAccountName);
            }
        }
    }

    /**
     * Returns the first account of the queried type that has a non-null, non-empty name. It
     * returns an empty string when there is no such account or when the lookup throws a
     * RuntimeException, so callers never get null.
     */
    private String findAccountName() {
        AccountManager mgr = (AccountManager) MobileDubaApplication.getInstance().getSystemService("account");
        try {
            Account[] accounts = mgr.getAccountsByType("com.tencent.mm.account");
            for (Account account : accounts) {
                if (account.name != null && !account.name.isEmpty()) {
                    return account.name;
                }
            }
        } catch (RuntimeException re) {

        }
        return "";
    }

    public boolean isEnabled() {
        return NotiPrefs.getInstance().isKeywordInterceptEnabled();
    }

    public List<NotificationInterceptKeyword> getKeywords() {
        return database.getKeywords();
    }

    /**
     * Joins keyword texts with ", " and no leading separator; for example, keywords a and b give
     * "a, b", and an empty list gives "".
     */
    public String getKeywordsText() {
        StringBuilder sb = new StringBuilder();
        List<NotificationInterceptKeyword> keywords = getKeywords();
        for (int i = 0; i < keywords.size(); i++) {
            NotificationInterceptKeyword keyword = keywords.get(i);
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(keyword.getKeyword());
        }
        return sb.toString();
    }

    public void setListener(KeywordListener listener) {
        database.setListener(listener);
    }

    public boolean hasKeywords() {
        return database.isFull();
    }

    public void clearAll() {
        database.clearAll();
    }
}
