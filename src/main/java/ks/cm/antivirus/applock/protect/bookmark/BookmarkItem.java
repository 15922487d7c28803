/*
 * Serializable bookmark value with a title and URL fixed at construction, an optional icon byte
 * array that can be set later, and a state that nothing in this class moves off 0.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import java.io.Serializable;

public class BookmarkItem implements Serializable{

	private String title;
	private String url;
	private byte[] icon;
	private int state = 0;

	public BookmarkItem(final String title, final String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIcon() {
		return icon;
	}

	@Override
	public String toString() {
		return "bookmark url=" + url;
	}

	public int getState() {
		return state;
	}
}
