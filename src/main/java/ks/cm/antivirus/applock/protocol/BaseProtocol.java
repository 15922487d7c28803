/*
 * Base for report messages: subclasses fill params and call doPostAsync, which hands params to
 * ProtocolPoster on a new thread for each call.
 */
package ks.cm.antivirus.applock.protocol;

import ks.cm.antivirus.applock.util.ProtocolPoster;

public abstract class BaseProtocol {

	protected android.support.v4.util.ArrayMap<String, Object> params;
	public BaseProtocol() {
		params = new android.support.v4.util.ArrayMap<String, Object>();
	}
	
	protected void report() {
		//do nothing
	}
	
	/**
	 * Returns immediately; every call starts its own named thread, and no result or error comes
	 * back.
	 */
	protected void doPostAsync(final String name, final int id) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ProtocolPoster.post(params, name, id);
			}
		}, "BaseProtocol:doPost");
		
		t.start();
	}
}
