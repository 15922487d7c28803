package ks.cm.antivirus.applock.ui;

import ks.cm.antivirus.applock.account.QueryCallback;

/**
 * Receives the user-info query results and posts one runnable per outcome to the activity's
 * mHandler, so all UI work runs on that handler's thread. Success leads to the password-change
 * step, failure closes the activity, and an email mismatch shows the incorrect-password dialog.
 */
class OAuthCallback implements QueryCallback {

    final AppLockOAuthWebViewClient owner;

    OAuthCallback(final AppLockOAuthWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.activity.mHandler.post(new OAuthSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        owner.activity.mHandler.post(new OAuthFinishRunnable(this));
    }

    @Override
    public void onEmailDifferent(final String oldEmail, final String newEmail) {
        owner.activity.mHandler.post(new IncorrectPasswordRunnable(this, oldEmail, newEmail));
    }
}
