/*
 * Collects chosen HTML elements during a SAX parse into a map that the caller owns, keyed by tag
 * name, and checks that meta charsets agree with the response charset. startElement matches each
 * element against the tag list without regard to case, checks the charset on meta elements,
 * records a new XmlElement with its attributes and opens a text buffer. characters appends into
 * that buffer and endElement stores it as the element's text. A meta charset that differs from the
 * expected one aborts the parse with an exception, which PageMetaRequest uses to re-parse or give
 * up.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

class MetaContentHandler implements ContentHandler {
	/**
	 * Filled in place, so the caller keeps whatever was added before an exception stopped the
	 * parse.
	 */
	private android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items;
	private String[] tagNames;
	private String responseCharset;
	/**
	 * Non-null only between a matched start tag and the next end tag of any element, so text is
	 * gathered up to the first closing tag, even one nested inside.
	 */
	private StringBuilder textBuffer = null;
	private XmlElement currentItem = null;
	
	public MetaContentHandler(android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items, String encoding, String[] tags) {
		this.items = items;
		responseCharset = encoding;
		tagNames = tags;
	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() {

	}

	@Override
	public void endDocument() {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {

	}

	@Override
	public void endPrefixMapping(String prefix) {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws CharsetMismatchException, ks.cm.antivirus.notification.intercept.model.CharsetException {
		for (String tag : tagNames) {
			if (tag.equalsIgnoreCase(localName)) {				
				// Runs before the element is recorded, so a meta tag that throws here is never
				// added to the map.
				checkCharset(localName, atts);
				textBuffer = new StringBuilder();
				currentItem = new XmlElement(atts);
				// The key is the spelling from tagNames, not the document's, so a "META" element
				// is stored under "meta".
				if (items.get(tag) != null) {
					items.get(tag).add(currentItem);
				} else {
					ArrayList<XmlElement> list = new ArrayList<>();
					list.add(currentItem);
					items.put(tag, list);
				}
			}
		}
	}

	/**
	 * Fires for every end tag, matched or not; the first one after a match closes that element's
	 * text.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (textBuffer != null) {
			if (textBuffer.length() >= 0) {
				currentItem.text = textBuffer.toString();
			}
			textBuffer = null;
			currentItem = null;
		}
	}

	@Override
	public void characters(char[] chars, int start, int length) {
		if (textBuffer != null) {
			textBuffer.append(chars, start, length);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {

	}

	@Override
	public void processingInstruction(String target, String data) {

	}

	@Override
	public void skippedEntity(String name) {

	}
	
	/**
	 * An explicit charset attribute wins; otherwise the charset is taken from an http-equiv
	 * Content-Type content such as "text/html; charset=utf-8", giving "utf-8". Returns "" when
	 * neither is present, so the caller can test for emptiness without a null check.
	 */
	private String extractCharset(Attributes atts) {
		// The attribute helpers return "" rather than null, so trim is safe here.
		String meta = PageMetaRequest.getAttributeIfMatch("http-equiv", "Content-Type", "content", atts).trim();
		String charset = PageMetaRequest.getAttributeValue("charset", atts).trim();
		if (TextUtils.isEmpty(charset)) {
			if (!TextUtils.isEmpty(meta)) {
				// The pattern is case-sensitive and captures everything after "charset=",
				// including any trailing text.
				Pattern p = Pattern.compile("text/html\\s*;\\s*charset=(.+)");
				Matcher m = p.matcher(meta);
				if (m.find()) {
					charset = m.group(1);		
					if (TextUtils.isEmpty(charset)) {
						charset = "";
					}
				} else {
					charset = "";
				}
			} else {
				charset = "";
			}
		}
		
		return charset;
	}
	
	/**
	 * Only elements named exactly "meta" are checked, although the tag match itself ignores case.
	 * The comparison with responseCharset is an exact string match, so "UTF-8" against "utf-8"
	 * still counts as a mismatch.
	 */
	private void checkCharset(String localName, Attributes attributes) throws CharsetMismatchException, CharsetException {
		if (localName.equals("meta")) {
			String charset = extractCharset(attributes);
			if (!TextUtils.isEmpty(charset) && !TextUtils.equals(responseCharset, charset)) {
				boolean isSupported = false;
				try {
					// Charset.isSupported throws on an illegal charset name; the catch leaves
					// isSupported false, so such a name is reported as a CharsetException.
					isSupported = Charset.isSupported(charset);
				} catch (Throwable e) {}
				if (isSupported) {
					throw new CharsetMismatchException(responseCharset, charset);
				} else {
					throw new CharsetException(charset);
				}
			}	
		}
	}
}
