package ks.cm.antivirus.applock.util;

import com.google.android.collect.Sets;

import java.util.HashSet;

/**
 * Makes sure every path in its static set is in the external resource cache.
 */
public class PendingResourceDownloader {
	private static HashSet<String> pendingUrls = Sets.newHashSet();

	public static void downloadPending() {
		for (String remotePath : pendingUrls) {
			// Runs on the caller's thread, one path at a time; results are not checked.
			ExternalResourceCache.ensureCached(remotePath);
		}
	}
}
