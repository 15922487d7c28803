/*
 * Process-wide, synchronized cache of file fingerprints with two independent tables. computeMd5
 * keys by exact path and recomputes when the file's modification time grows. getFileMd5 keys by
 * lowercased path and keeps the first valid value. Only 32-character values are stored.
 */
package ks.cm.antivirus.neweng;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.util.Map;

import ks.cm.antivirus.utils.FileMd5Util;

public class Md5Cache {
  private static Md5Cache instance;
  private final Map<String, CacheEntry> fileCache = new ArrayMap<String, CacheEntry>();
  private final Map<String, String> md5Cache = new ArrayMap<String, String>();

  public static synchronized Md5Cache getInstance() {
    if (instance == null) {
      instance = new Md5Cache();
    }
    return instance;
  }

  private Md5Cache() {
  }

  synchronized String computeMd5(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

    CacheEntry entry = fileCache.get(filePath);
    boolean invalidate = false;
    long time = lastModified2(filePath);

    // Recompute when nothing is cached, the cached value is empty, or the file changed after it;
    // for example, stored time 1000 with current time 2000.
    if (entry == null || TextUtils.isEmpty(entry.md5) || entry.modifiedTime < time) {
      entry = new CacheEntry(this);
      entry.md5 = AntiVirusFunc.b(filePath);
      entry.modifiedTime = time;
      invalidate = true;
    }

		// A value that is not 32 characters returns null and is not stored, so the next call tries
		// again.
		if (TextUtils.isEmpty(entry.md5) || entry.md5.length() != 32) {
			return null;
		}

    if (invalidate) {
      fileCache.put(filePath, entry);
    }
    return entry.md5;
  }

  private long lastModified2(String filePath) {
    long modified = 0;
    try {
      File file = new File(filePath);
      // Missing files and errors give 0.
      modified = file.lastModified();
    }
    catch (Exception e) {
    }
    return modified;
  }
  
  public synchronized String getFileMd5(String filePath) {
    if(TextUtils.isEmpty(filePath)) return "";
    boolean valid = false;
    // The key is lowercased, so paths differing only in case share one entry.
    String md5Result = filePath.toLowerCase();
    String md5Cached = md5Cache.get(md5Result);

    if(TextUtils.isEmpty(md5Cached)) {
      md5Cached = FileMd5Util.getMd5(filePath);
      valid = true;
    }

    // Invalid values become an empty string and are not stored.
    if(!TextUtils.isEmpty(md5Cached) && md5Cached.length() == 32) {
      if(valid) {
        md5Cache.put(md5Result, md5Cached);
      }
    }
    else {
      md5Cached = "";
    }
    return md5Cached;
  }
}
