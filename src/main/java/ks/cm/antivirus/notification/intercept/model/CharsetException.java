/*
 * SAX exception whose message is a charset name; MetaContentHandler throws it when a page declares
 * a charset the platform cannot decode.
 */
package ks.cm.antivirus.notification.intercept.model;

import org.xml.sax.SAXException;

class CharsetException extends SAXException {
	public CharsetException(String tag) {
		super(tag);
	}
}
