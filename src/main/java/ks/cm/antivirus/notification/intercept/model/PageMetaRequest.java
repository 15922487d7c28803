/*
 * Volley GET request that fetches a page, runs it through TagSoup with MetaContentHandler to
 * collect its meta, link and title elements, and turns them into a ParsedNotificationConfig. If
 * redirects remain and the page names a canonical or refresh URL different from its own, the
 * response becomes a RedirectException error instead. deliverError likewise turns HTTP 3xx
 * responses that carry a Location header into RedirectException. Successful results go to the
 * ParseCallback together with the opaque argument given at construction.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.text.TextUtils;

import com.mopub.volley.NetworkResponse;
import com.mopub.volley.Request;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

class PageMetaRequest extends Request<ParsedNotificationConfig> {
	private ParseCallback listener;
	private Object callbackArg;
	/**
	 * Each RedirectException built here carries this value minus one; at 0 the canonical-URL check
	 * is skipped entirely.
	 */
	private final int maxRedirects;
	/**
	 * Namespace prefixes whose meta property tags are copied into the config through addAttribute;
	 * the constructor seeds og and al.
	 */
	private List<String> allowedPrefixes = new ArrayList<>();
	
	public PageMetaRequest(String url, Object arg, int maxRedirects, ParseCallback callback, Response.ErrorListener responseListener) {
		super(Method.GET, url, responseListener);
		listener = callback;
		callbackArg = arg;
		this.maxRedirects = maxRedirects;

		// add allowed namespaces
		List<String> namespaces = new ArrayList<String>();
		namespaces.add("og");
		namespaces.add("al");
		addPrefixes(namespaces);
	}
	
	/**
	 * Appends without removing duplicates; extractMetadata reads this list while parsing the
	 * response, so calls must come before the response arrives.
	 */
	public void addPrefixes(List<String> namespaces) {
		allowedPrefixes.addAll(namespaces);
	}
	
	@Override
	protected Response<ParsedNotificationConfig> parseNetworkResponse(NetworkResponse response) {
		long benchmark1 = System.currentTimeMillis();
		// This header charset becomes the expected charset that meta tags are compared against
		// during parsing.
		String encoding = HttpHeaderParser.parseCharset(response.headers);
		android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items = parseHtml(response.data, encoding, new String[]{"meta", "link", "title"});

		// The redirect check comes before metadata extraction, so a page that redirects yields no
		// config at all.
		if (maxRedirects > 0) {
			String redirectUrl = findCanonicalUrl(items);
			if (!TextUtils.isEmpty(redirectUrl)) {
				// For example, a request built with maxRedirects 2 reports 1 remaining redirect.
				return Response.error(new RedirectException(redirectUrl, maxRedirects - 1));
			}
		}

		long elapsed = System.currentTimeMillis() - benchmark1;
		ParsedNotificationConfig config = extractMetadata(items);
		
		return Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	@Override
	protected void deliverResponse(ParsedNotificationConfig response) {
		// Pages without og:url fall back to the request URL as the name.
		if (TextUtils.isEmpty(response.name)) {
			response.name = getUrl();
		}
		if (listener != null) {
			listener.onResult(response, callbackArg);
		}
	}
	
	@Override
	public void deliverError(VolleyError error) {
		// A RedirectException from parseNetworkResponse passes through unchanged, so it is never
		// wrapped a second time.
		if (!(error instanceof RedirectException)) {
			NetworkResponse response = error.networkResponse;
			if (response != null && isRedirectStatus(response.statusCode)) {
				String redirectUrl = response.headers.get("Location");
				if (!TextUtils.isEmpty(redirectUrl)) {
					// There is no floor here, so a request built with 0 reports -1 remaining.
					super.deliverError(new RedirectException(redirectUrl, maxRedirects - 1));
					return;
				}
			}
		}
		super.deliverError(error);
	}
	
	/**
	 * Only these five codes count as redirects; 300 and 304 are treated as ordinary errors.
	 */
	private boolean isRedirectStatus(int statusCode) {
		switch (statusCode) {
		case 301:
		case 302:
		case 303:
		case 307:
		case 308:
			return true;
		}
		return false;
	}
	
	private android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> parseHtml(byte[] data, String encoding, String[] tagNames) {
		// Three attempts limit how many times a charset mismatch can trigger a fresh parse.
		return parseHtmlWithRetry(data, encoding, tagNames, 3);
	}
	
	private android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> parseHtmlWithRetry(byte[] data, String encoding, String[] tagNames, int attempts) {
		android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items = new android.support.v4.util.ArrayMap<>();
		// After three mismatches in a row attempts reaches 0, and the caller gets an empty map.
		if (tagNames.length == 0 || attempts == 0) {
			return items;
		}
		Parser parser = new Parser();
		// The handler writes into items directly, so a generic exception leaves whatever was
		// collected up to the failure point.
		MetaContentHandler handler = new MetaContentHandler(items, encoding, tagNames);
		try {
			parser.setContentHandler(handler);
			parser.parse(new InputSource(new ByteArrayInputStream(data)));
		} catch (CharsetMismatchException e) {
			try {
				// Decodes the bytes with the meta charset and re-encodes them with the platform
				// default; passing the meta charset as the expected one stops the same meta tag
				// from mismatching again. If decoding fails, the partial map from this pass is
				// returned.
				return parseHtmlWithRetry(new String(data, e.getMeta()).getBytes(), e.getMeta(), tagNames, attempts - 1);
			} catch (UnsupportedEncodingException e1) {
			}
		} catch (CharsetException e) {
			// Not supported encoding, bail
			items.clear();
		} catch (Exception e) {
			
		}
		
		return items;
	}

	/**
	 * Reads each meta element that has a non-empty content and either a name or a property
	 * attribute, then maps known keys onto config fields as the switch shows. A title meta or a
	 * description meta is used only as a fallback, and the first title element fills the type if
	 * it is still empty at the end.
	 */
	private ParsedNotificationConfig extractMetadata(android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items) {
		long benchmark1 = System.currentTimeMillis();
		ParsedNotificationConfig config = new ParsedNotificationConfig();
		
		if (items.containsKey("meta")) {
			for (XmlElement item : items.get("meta")) {
				int propertyIndex = item.attributes.getIndex("property");
				int nameIndex = item.attributes.getIndex("name");
				int contentIndex = item.attributes.getIndex("content");
				if ((nameIndex >= 0 || propertyIndex >= 0) && contentIndex >= 0) {
					String value = item.attributes.getValue(contentIndex);
					if (!TextUtils.isEmpty(value)) {
						if (propertyIndex >= 0) {
							// For example, "og:image:width" splits into og, image and width; og is
							// allowed, so the whole element goes to addAttribute. A property
							// without a colon is skipped.
							String[] pair = item.attributes.getValue(propertyIndex).split(":");
							if (pair.length >= 2 && allowedPrefixes.contains(pair[0])) {
								config.addAttribute(pair[0], item);
							}
						}
						// When both attributes exist, name decides the key rather than property.
						String name = item.attributes.getValue(nameIndex >= 0 ? nameIndex : propertyIndex);
						switch (name) {
						case "og:url":
							config.name = value;
							break;
							
						case "og:type":
							config.title = value;
							break;
							
						case "og:title":
							config.type = value;
							break;
	
						// This fills the type only if no og:title appeared earlier; an og:title
						// that comes later still overwrites it.
						case "title":
							// we prefer og:title over title tag
							if (TextUtils.isEmpty(config.type)) {
								config.type = value;
							}
							break;
							
						case "og:description":
							config.label = value;
							break;
							
						case "description":
							// we prefer og:description over description
							if (TextUtils.isEmpty(config.label)) {
								config.label = value;
							}
							break;
	
						case "og:image":
							NotificationAction action = new NotificationAction();
							action.label = value;
							config.items.add(action);
							break;
							
						case "og:video":
							config.description = value;
							break;

						case "og:image:width":
							// Width and height apply to the most recent og:image; a value seen
							// before any og:image is dropped.
							if (!config.items.isEmpty()) {
								// A non-numeric value makes Integer.valueOf throw
								// NumberFormatException out of this method.
								config.items.get(config.items.size() - 1).start = Integer.valueOf(value);
							}
							break;
							
						case "og:image:height":
							if (!config.items.isEmpty()) {
								config.items.get(config.items.size() - 1).end = Integer.valueOf(value);
							}
							break;

						default:
							break;
						}
					}
				}
			}
		}
		
		if (TextUtils.isEmpty(config.type) && items.containsKey("title") && !items.get("title").isEmpty()) {
			config.type = items.get("title").get(0).text;
		}
		
		long elapsed = System.currentTimeMillis() - benchmark1;
		return config;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// Every request sends this fixed desktop-browser User-Agent and no other custom header.
		headers.put("User-agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
		return headers;
	}
	
	/**
	 * Checks each meta tag in document order for a refresh target, then for og:url, and only then
	 * looks at link rel=canonical. A URL equal to getUrl() is skipped.
	 */
	private String findCanonicalUrl(android.support.v4.util.ArrayMap<String, ArrayList<XmlElement>> items) {
		if (items.containsKey("meta")) {
			String url;
			for (XmlElement item : items.get("meta")) {
				url = getAttributeIfMatch("http-equiv", "refresh", "content", item.attributes);
				if (!url.isEmpty()) {
					// Matches content such as "0;url=/next" and captures "/next"; a digit must
					// come just before the semicolon, and "url=" is matched case-sensitively.
					Pattern p = Pattern.compile("\\d\\s*;\\s*url=(.+)");
					Matcher m = p.matcher(url);
					if (m.find()) {
						// Skipping a URL equal to the request's own URL keeps a page that names
						// itself from redirecting to itself.
						if (!m.group(1).isEmpty() && !TextUtils.equals(m.group(1), getUrl())) {
							return m.group(1);
						}
					}
				}
				url = getAttributeIfMatch("property", "og:url", "content", item.attributes);
				if (!url.isEmpty() && !TextUtils.equals(url, getUrl())) {
					return url;
				}
			}
		}

		if (items.containsKey("link")) {
			String url;
			for (XmlElement item : items.get("link")) {
				url = getAttributeIfMatch("rel", "canonical", "href", item.attributes);
				if (!url.isEmpty() && !TextUtils.equals(url, getUrl())) {
					return url;
				}
			}
		}
		
		// The caller tests the result with TextUtils.isEmpty, so null means no redirect.
		return null;
	}
	

	/**
	 * The attribute name is looked up exactly, while its value is compared without regard to case,
	 * so http-equiv="REFRESH" matches "refresh". Returns "" when there is no match or the wanted
	 * attribute is missing or empty.
	 */
	static String getAttributeIfMatch(String name, String value, String desiredAttribute, Attributes attributes) {
		int index = attributes.getIndex(name);
		if (index >= 0 && attributes.getValue(index).equalsIgnoreCase(value)) {
			int valueIndex = attributes.getIndex(desiredAttribute);
			if (valueIndex >= 0 && !TextUtils.isEmpty(attributes.getValue(valueIndex))) {
				return attributes.getValue(valueIndex);
			}
		}
		return "";
	}

	/**
	 * Uses the same "" convention as getAttributeIfMatch, so callers can trim the result directly.
	 */
	static String getAttributeValue(String name, Attributes attributes) {
		int index = attributes.getIndex(name);
		if (index >= 0 && !TextUtils.isEmpty(attributes.getValue(index))) {
			return attributes.getValue(index);
		}
		return "";
	}
}
