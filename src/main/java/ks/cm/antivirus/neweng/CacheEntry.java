/*
 * Per-path record in Md5Cache: the computed value and the file time it was computed at.
 */
package ks.cm.antivirus.neweng;

class CacheEntry {
	long modifiedTime;
	String md5;
	final Md5Cache owner;

	CacheEntry(Md5Cache owner) {
		this.owner = owner;
	}
}
