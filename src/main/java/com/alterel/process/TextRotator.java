/*
 * Holds the texts to rotate and the current index for a TextView. The rotation thread advances the
 * index and posts each text, and the handler sets it on the view.
 */
package com.alterel.process;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;

public class TextRotator {

	public TextRotator(TextView tv) {
		textView = tv;
		texts = new ArrayList<String>();
		handler = new RotatorHandler(this);
	}

	TextView textView = null;
	private CharSequence currentText = null;
	ArrayList<String> texts = null;
	private int unusedCount = 0;
	int index = 0; // 当前显示项
	private RotatorThread thread = null;
	private RotatorHandler handler = null;

	/**
	 * Advances the index cyclically under the list lock. For example, with 3 texts index 2 wraps
	 * to 0, and an empty list also yields 0.
	 */
	final int nextIndex() {
		synchronized (texts) {
			index++;
			if (index >= texts.size()) {
				index = 0;
			}
			return index;
		}
	}

	final void postText(CharSequence newText) {
		// A null text sends no message, so the view keeps its current text.
		if (newText == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 0;
		Bundle b = new Bundle();
		b.putCharSequence("info", newText);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
