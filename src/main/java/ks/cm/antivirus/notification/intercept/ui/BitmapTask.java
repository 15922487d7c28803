/*
 * Holds one source bitmap and transforms it on demand through a DefaultBitmapProcessor; scale
 * keeps only the most recent result in scaled and returns it.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapTask {
	final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	final static ExecutorService EXECUTOR = Executors.newFixedThreadPool(
			CPU_COUNT);

	private final Bitmap source;

	private final BitmapTransform processor;

	private Bitmap scaled;

	public BitmapTask(Bitmap source) {
		this.source = source;
		this.processor = new DefaultBitmapProcessor();
	}

	public Bitmap scale(int sizeLevel) {
		// Each call replaces the stored result.
		scaled = processor.transform(source, sizeLevel);
		return scaled;
	}
}
