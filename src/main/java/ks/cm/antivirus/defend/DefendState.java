/*
 * Holds a lazily created, shared pair of flags. Defend counts as enabled only when neither flag is
 * set, and since only the suspended flag has a setter, inhibition stays off.
 */
package ks.cm.antivirus.defend;

/**
 * Tells if defend is turned on or off.
 */
public class DefendState {
	private static DefendState sInstance = null;
	
	private boolean mInhibited = false;
	private boolean mSuspended = false;
	
	DefendState() {}
	
	public static DefendState getInstance() {
		if (sInstance == null) {
			sInstance = new DefendState();
		}
		return sInstance;
	}
	
	public boolean isEnabled() {
		return !mSuspended && !mInhibited;
	}
	
	public void setSuspended(boolean state) {
		mSuspended = state;
	}
}
