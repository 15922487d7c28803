package ks.cm.antivirus.applock.ui;

/**
 * Posted when the signed-in email differs from the stored one; it shows the old email as the
 * dialog title and the new email as its message.
 */
class IncorrectPasswordRunnable implements Runnable {

    final OAuthCallback owner;

    final String title;
    final String message;

    IncorrectPasswordRunnable(final OAuthCallback owner, final String title, final String message) {
        this.owner = owner;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        owner.owner.activity.showIncorrectPasswordDialog(title, message);
    }
}
