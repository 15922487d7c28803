/*
 * SAX exception pairing the expected response charset with a different, supported charset from a
 * meta tag; getMeta gives the charset to re-decode with.
 */
package ks.cm.antivirus.notification.intercept.model;

import org.xml.sax.SAXException;

class CharsetMismatchException extends SAXException {
	private String header;
	private String meta;
	
	public CharsetMismatchException(String h, String m) {
		header = h;
		meta = m;
	}
	
	public String getMeta() {
		return meta;
	}
	
	@Override
	public String getMessage() {
		return "header: " + header + ", meta: " + meta;
	}
}
