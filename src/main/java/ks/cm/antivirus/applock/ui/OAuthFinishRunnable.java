package ks.cm.antivirus.applock.ui;

/**
 * Closes the OAuth activity after a failed user-info query, running on its handler.
 */
class OAuthFinishRunnable implements Runnable {

    final OAuthCallback owner;

    OAuthFinishRunnable(final OAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.finish();
    }
}
