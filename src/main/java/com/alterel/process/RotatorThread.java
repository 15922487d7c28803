/*
 * Worker that cycles through the owner's texts in order, posting the next one about every 100 ms
 * through the owner's handler. It stops when interrupted, then clears the list.
 */
package com.alterel.process;

import android.os.SystemClock;

class RotatorThread extends Thread {
	@Override
	public synchronized void run() {
		if (owner.textView == null) {
			return;
		}
		long beginTime = 0;
		synchronized (owner.texts) {
			showText(owner.nextIndex());
			while (!stopped) {
				try {
					beginTime = SystemClock.uptimeMillis();
					// Waiting releases the list monitor, so nextIndex and other holders of the
					// lock can run between steps; a notify on the list ends the wait early.
					owner.texts.wait(100);
				} catch (InterruptedException ex) {
					stopped = true;
				}
				// 条目少于5个时，轮换到最后一项后就停在该项
				if ((owner.texts.size() < 5)
						&& (owner.index == owner.texts.size() - 1)) {
					continue;
				}
				beginTime = SystemClock.uptimeMillis() - beginTime;
				int index = owner.nextIndex();
				if (!stopped) {
					showText(index);
				}
			}
			owner.texts.clear();
		}
	}
	private boolean stopped;

	private void showText(int index) {
		// An index outside the list, for example after the list was cleared, posts nothing.
		if (index < 0 || index >= owner.texts.size()) {
			return;
		}
		owner.postText(owner.texts.get(index));
	}

	TextRotator owner;
}
