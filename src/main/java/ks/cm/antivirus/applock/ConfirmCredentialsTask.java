/*
 * Asks AccountManager to confirm the credentials of the device's first Google account and turns
 * the outcome into an integer code for a ConfirmCallback. doInBackground runs the blocking
 * confirmation. onPostExecute passes its code on, and onCancelled passes -4. Codes: 1 confirmed,
 * -1 refused with a network, -5 refused without one, -3 no account, -2 any other exception, -4
 * cancelled.
 */
package ks.cm.antivirus.applock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.security.util.NetworkUtil;

import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.BaseAsyncTask;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class ConfirmCredentialsTask extends BaseAsyncTask<Void, Void, Integer> {
    private ConfirmCallback callback;
    private Account account;
    private String password;
    private Activity activity;

    public ConfirmCredentialsTask(Activity activity, ConfirmCallback cb) {
        this.activity = activity;
        this.callback = cb;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Thread.currentThread().setName("ConfirmCredentialsTask");
        AccountManagerFuture<Bundle> task = null;

        try {
            // This local shadows the field of the same name, which getAccount also sets.
            Account account = getAccount();
            if (account == null) {
                return -3;
            }

            // The activity lets AccountManager start the confirmation screen itself; the options
            // bundle is null unless a password is held.
            task = AccountManager.get(activity).confirmCredentials(account, buildPasswordBundle(), activity, null, null);

            boolean res = task.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);

            // Traced outcomes: res true gives 1 whatever the network; res false with a network
            // gives -1; res false without one gives -5.
            return (res || NetworkUtil.isNetworkAvailable(activity)) ? (res ? 1 : -1)
                    : -5;
        } catch (OperationCanceledException e) {
            // Cancellation falls through to -4, the same code onCancelled reports.
            if (task != null) {
                task.cancel(true);
            }
        } catch (Exception e) {
            return -2;
        }

        return -4;
    }

    @Override
    protected void onCancelled() {
        if (this.callback != null) {
            callback.onResult(-4);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (this.callback != null) {
            callback.onResult(result);
        }
    }

    public Account getAccount() {
        String validAccount = "";

        if (TextUtils.isEmpty(validAccount)) {
            // The name comes from the first entry of AccountUtils.getGoogleAccounts; a null or
            // empty list returns null, which doInBackground turns into -3.
            List<String> googleAccounts = AccountUtils.getGoogleAccounts(MobileDubaApplication.getInstance());

            if (googleAccounts == null || googleAccounts.size() == 0) {
                return null;
            }
            validAccount = googleAccounts.get(0);
        }

        account = new Account(validAccount, "com.google");

        return account;
    }

    public Bundle buildPasswordBundle() {
        Bundle result = null;

        if (password != null) {
            result = new Bundle();
            result.putString("password", password);
        }

        return result;
    }

    /**
     * check whether the account credential needs to be confirmed.
     */
    public static boolean shouldConfirmCredentials() {
        AntiTheftController controller = AntiTheftServices.getInstance();
        boolean needs = false;

        // True only when the anti-theft controller exists and is enabled, and either a Google
        // account is present or AppLockPrefs holds an account.
        if (controller != null && controller.isEnabled(MobileDubaApplication.getInstance())) {
            List<String> googleAccounts = AccountUtils.getGoogleAccounts(MobileDubaApplication.getInstance());
            if (!TextUtils.isEmpty(GlobalPref.getInstance().getSavedAccount())) {
            }
            needs = (googleAccounts != null && googleAccounts.size() != 0) || !TextUtils
                    .isEmpty(AppLockPrefs.getInstance().getAccount());
        }

        return needs;
    }
}
