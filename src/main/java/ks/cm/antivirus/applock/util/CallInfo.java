package ks.cm.antivirus.applock.util;

import android.text.TextUtils;

/**
 * Caller shown on the incoming-call lock screen: the contact name, else the formatted number, else
 * the number.
 */
public class CallInfo {
    private final String name;
    private final String formattedNumber;
    private final String number;

    public CallInfo(String name, String formattedNumber, String number) {
        this.name = name;
        this.formattedNumber = formattedNumber;
        this.number = number;
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }
        return number == null ? "" : number;
    }
}
