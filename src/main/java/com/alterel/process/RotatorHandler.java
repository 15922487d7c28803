/*
 * Handler that applies text posted by the rotation thread to its owner's TextView, on the looper
 * of the thread that built the owner. It holds the owner weakly.
 */
package com.alterel.process;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RotatorHandler extends Handler {

	RotatorHandler(TextRotator owner) {
		ownerRef = new WeakReference<TextRotator>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null || ownerRef == null) {
			return;
		}
		TextRotator owner = ownerRef.get();
		switch (msg.what) {
		// Message 0 carries the text under the key "info", as TextRotator.postText stores it.
		case 0: {
			if (owner != null) {
				Bundle b = msg.getData();
				owner.textView.setText(b.getCharSequence("info"));
			}
		}
		}
	}

	private WeakReference<TextRotator> ownerRef;
}
