/*
 * Text rule that accepts only lines of at least five characters: 'Hello' passes, while 'Hi' and
 * null fail.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.text.TextUtils;

class MinLengthRule extends NotificationTextRule {
    public MinLengthRule(int priority) {
        super(priority);
    }

    @Override
    public boolean accepts(String text) {
        return !TextUtils.isEmpty(text) && (text.length() >= 5);
    }
}
