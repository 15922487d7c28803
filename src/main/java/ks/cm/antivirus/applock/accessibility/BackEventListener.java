/*
 * Callback WindowDefender uses to ask its listener for one Back action.
 */
package ks.cm.antivirus.applock.accessibility;

public interface BackEventListener {

    public void onBackEvent();

}
