/*
 * Runnable that clears GlobalPref's solving-URL-problem flag each time it runs.
 */
package ks.cm.antivirus.defend.prefs;

import ks.cm.antivirus.main.GlobalPref;

final class DisableRunnable implements Runnable{
    @Override
    public void run() {
            GlobalPref.getInstance().setSolvingUrlProblem(false);
    }
}
