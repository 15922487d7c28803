/*
 * Text rule that rejects any line containing three digit groups of up to 4, 2 and 2 digits joined
 * by '-', '/', '.' or by other separator characters, and accepts every other non-empty line. Null
 * or empty text is rejected.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DateLineRule extends NotificationTextRule {
    public DateLineRule(int priority) {
        super(priority);
    }

    @Override
    public boolean accepts(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Only the last alternative carries the end anchor. So the dash, slash and dot forms are
        // rejected anywhere in the line: 'Order 123-45-67 shipped' is rejected.
        Pattern pattern = Pattern.compile("((\\d{1,4}-\\d{1,2}-\\d{1,2})|(\\d{1,4}\\/\\d{1,2}\\/\\d{1,2})|(\\d{1,4}\\.\\d{1,2}\\.\\d{1,2})|(\\d{1,4}\u5e74\\d{1,2}\u6708\\d{1,2}[\u65e5|\u53f7])$)");
        Matcher m = pattern.matcher(text);
        if (m != null && m.find()) {
            return false;   // reject those lines matched date line rules
        }
        return true;
    }

}
