package ks.cm.antivirus.applock.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.imageloader.AppImageDownloader;

/**
 * Keeps copies of remote files in the app's "ext_res" data directory. Each cache file is named by
 * URL-encoding the remote path, which turns slashes and colons into %2F and %3A and gives one flat
 * file name. openCachedStream and ensureCached download only on a miss, and a download that fails
 * leaves no partial file.
 */
public class ExternalResourceCache {
	public static String resolveCdnPath(final String remotePath) {
		return AppImageDownloader.Scheme.CDN_CACHE.wrap(remotePath);
	}

	/**
	 * Returns null when the file is neither cached nor downloadable; otherwise the caller owns the
	 * stream and must close it.
	 */
	public static InputStream openCachedStream(final String remotePath) {
		boolean hasCache = isCached(remotePath);
		// Short-circuit: the download runs only when the file is not already cached.
		hasCache = hasCache || downloadToCache(remotePath);

		InputStream result = null;
		if (hasCache) {
			result = openCacheFile(remotePath);
		}

		return result;
	}

	public static boolean isCached(final String remotePath) {
		File cacheFile = getCacheFile(remotePath);
		return cacheFile != null && cacheFile.exists();
	}

	/**
	 * Performs the same lookup as openCachedStream but reports only whether the file is now on
	 * disk.
	 */
	public static boolean ensureCached(final String remotePath) {
		boolean result = isCached(remotePath);
		if (result) {
			return true;
		}

		result = downloadToCache(remotePath);
		return result;
	}

	/**
	 * Blocks the calling thread for up to 10 seconds per connect and per read.
	 */
	private static boolean downloadToCache(final String remotePath) {
		File dir = getCacheDir();
		if (dir == null) {
			return false;
		}

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return false;
			}
		}

		// The cache file name depends only on the path, so a later download of the same path
		// overwrites the earlier copy.
		File file = getCacheFile(remotePath);
		if (file == null) {
			return false;
		}

		URL remoteUrl = null;
		try {
			remoteUrl = new URL(remotePath);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return false;
		}

		HttpURLConnection conn = null;
		InputStream remoteStream = null;
		FileOutputStream localStream = null;
		try {
			conn = (HttpURLConnection) remoteUrl
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);

			remoteStream = conn.getInputStream();

			localStream = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			while (true) {
				int readCount = remoteStream.read(buffer);
				// read returns -1 at end of stream, which ends the copy.
				if (readCount <= 0) {
					break;
				}

				localStream.write(buffer, 0, readCount);
			}

			localStream.close();
			conn.disconnect();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(localStream);
			// Deleting the partial file means isCached will not report a truncated copy as
			// present.
			file.delete();
			return false;
		} finally {
			// This runs after the success and failure paths alike; closing an already-closed
			// stream again is harmless.
			closeQuietly(localStream);
			closeQuietly(remoteStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(final java.io.Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static InputStream openCacheFile(final String remotePath) {
		File file = getCacheFile(remotePath);
		FileInputStream stream = null;

		if (file != null) {
			try {
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return stream;
	}

	/**
	 * Returns null when storage gives no path; callers treat that as having no cache.
	 */
	private static File getCacheDir() {
		String localPath = StorageUtils.getAppDataSubdir("ext_res");
		if (localPath == null) {
			return null;
		}

		File dir = new File(localPath);

		return dir;
	}

	public static File getCacheFile(final String remotePath) {
		File file = null;

		File dir = getCacheDir();
		if (dir != null) {
			try {
				// Encoding can throw only if UTF-8 is unsupported, in which case null is returned.
				String relativePath = URLEncoder.encode(remotePath, "UTF-8");
				file = new File(dir.getAbsolutePath(), relativePath);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return file;
	}
}
