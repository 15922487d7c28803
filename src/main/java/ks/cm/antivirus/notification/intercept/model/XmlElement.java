/*
 * Wraps the SAX Attributes of one element and looks up paired attributes within them, such as a
 * property attribute paired with a content attribute.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class XmlElement {

    public XmlElement(Attributes attributes) {
        this.attributes = attributes;
    }

    public Attributes attributes;
    public String text;

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // Produces space-separated localName=value pairs, each followed by a space.
        for (int index = 0; index < attributes.getLength(); index++) {
            buffer.append(attributes.getLocalName(index)).append("=")
                    .append(attributes.getValue(index)).append(" ");
        }
        return buffer.toString();
    }

    public String getProperty(String attr) {
        return getAttributeValue("property", attr, "content");
    }

    /**
     * Returns the valueKey value only when the nameKey attribute equals key ignoring case and that
     * value is non-empty; otherwise returns "". For example, property="X" with content="y" makes
     * getProperty("x") return "y".
     */
    public String getAttributeValue(String nameKey, String key, String valueKey) {
        int nameIndex = attributes.getIndex(nameKey);
        if (nameIndex >= 0
                && attributes.getValue(nameIndex).equalsIgnoreCase(key)) {
            int contentIndex = attributes.getIndex(valueKey);
            if (contentIndex >= 0
                    && !TextUtils.isEmpty(attributes.getValue(contentIndex))) {
                return attributes.getValue(contentIndex);
            }
        }
        return "";
    }

}
