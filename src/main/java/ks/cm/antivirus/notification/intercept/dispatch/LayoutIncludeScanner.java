/*
 * Walks a compiled layout resource and, for every element whose tag equals the request's label,
 * adds the value of the attribute named by the request's channel to the request's texts and
 * enables the request. The layout to read comes from the request's priority value. Include tags
 * are followed by storing the included layout's resource id back into that same field and
 * rescanning. The whole walk stops as soon as the request reports it is ready to send.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import ks.cm.antivirus.notification.intercept.utils.InterceptRequest;

public enum LayoutIncludeScanner {
    INSTANCE;

    public void scanLayout(InterceptRequest req) {
        if (req == null) {
            return;
        }
        // The priority value serves as the layout resource id. Zero or less ends the scan, which
        // is what happens after an include whose layout attribute did not resolve to a resource.
        int layoutResId = req.getPriority();
        Context context = req.getContext();
        if (layoutResId <= 0 || context == null) {
            return;
        }
        XmlResourceParser parser = null;
        try {
            parser = req.getContext().getResources().getLayout(layoutResId);
            int eventType = parser.next();
            while (XmlResourceParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                case XmlResourceParser.START_TAG:
                    final String tagName = parser.getName();
                    if ("include".equals(tagName)) {
                        // The nested scan overwrites the request's priority with the included
                        // layout id. The outer loop then continues on its own parser, but the
                        // request no longer holds the outer layout id.
                        readIncludeLayout(req, parser);
                    } else if (req.getLabel().equals(tagName)) {
                        readLayoutName(req, parser);
                        // The hit count rises for each matching tag, even when no usable attribute
                        // value was found on it.
                        req.incrementHitCount();
                    }
                    // This is checked after every start tag, including right after a nested
                    // include scan, so readiness reached inside an include also ends the outer
                    // walk.
                    if (req.isReadyToSend()) {
                        return;
                    }
                    break;
                case XmlResourceParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Resource lookup and parse errors are printed and swallowed. The finally block still
            // closes the parser.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private void readLayoutName(InterceptRequest req, final XmlResourceParser parser) {
        final int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (req.getChannel().equals(parser.getAttributeName(i))) {
                String value = parser.getAttributeValue(i);
                // Values that are blank after trimming are skipped, but the untrimmed value is
                // what gets stored. Only the first attribute with the matching name is looked at.
                if (value != null && !TextUtils.isEmpty(value.trim())) {
                    req.addText(parser.getAttributeValue(i));
                    req.setEnabled(true);
                }
                break;
            }
        }
    }

    private void readIncludeLayout(InterceptRequest req, final XmlResourceParser parser) {
        final AttributeSet set = Xml.asAttributeSet(parser);
        final int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("layout".equals(parser.getAttributeName(i))) {
                // The layout attribute is resolved through the AttributeSet view of the same
                // parser. A value that is not a resource reference yields 0, so the nested scan
                // returns at once.
                req.setPriority(set.getAttributeResourceValue(null, "layout", 0));
                scanLayout(req);
                break;
            }
        }
    }
}
