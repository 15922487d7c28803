/*
 * Text rule that rejects lines ending in a clock-like h:mm or hh:mm and accepts other non-empty
 * text.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TimeSuffixRule extends NotificationTextRule {

    public TimeSuffixRule(int priority) {
        super(priority);
    }

    @Override
    public boolean accepts(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // The end anchor makes position matter: 'Meeting at 9:30' is rejected, while '9:30
        // meeting' is accepted.
        Pattern pattern = Pattern.compile("\\d{1,2}:\\d{2}$");
        Matcher m = pattern.matcher(text);
        if (m != null && m.find()) {
            return false;   // reject those lines matched time suffix rules
        }

        return true;
    }

}
