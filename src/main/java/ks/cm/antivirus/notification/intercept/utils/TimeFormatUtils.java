/*
 * Formats a timestamp for display relative to now. Under an hour it gives a relative span in
 * minutes, under a day it gives 24-hour HH:mm, and otherwise it gives the abbreviated month and
 * day in the app's current locale.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ks.cm.antivirus.main.MobileDubaApplication;

public class TimeFormatUtils {
    public static String formatRelativeTime(long time) {
        String timeStr = null;
        String format = null;
        long now = System.currentTimeMillis();

        // The span is elapsed time, not calendar days, so a time 23 hours ago shows HH:mm even if
        // it fell on the previous day. A future time gives a negative span and takes the relative
        // branch.
        long span = now - time;
        if (span < DateUtils.HOUR_IN_MILLIS) {  // time within one hour
            CharSequence rt = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE);
            timeStr = rt.toString();
        } else if (span < DateUtils.DAY_IN_MILLIS) { // time within one day
            format = "HH:mm"; // for 24 hour time format
        } else {    // time longer than one day
            format = "MMM dd";
        }

        if (format != null) {
            Locale loc = MobileDubaApplication.getInstance().getResources().getConfiguration().locale;
            SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
            timeStr = sdf.format(new Date(time));
        }

        return timeStr;
    }

}
