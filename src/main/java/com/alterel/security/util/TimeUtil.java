/*
 * Counts calendar days between two millisecond timestamps in the default time zone.
 */
package com.alterel.security.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static int daysBetween(final long smallTime, final long bigTime){
		int days = 0;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// Formatting to a date-only string and parsing it back moves each time to local midnight,
		// so the time of day is ignored.
		String smaTime = sdf.format(Long.valueOf(smallTime));
		String bigTime1 = sdf.format(Long.valueOf(bigTime));
		try {
			Date date1 = sdf.parse(smaTime);
			Date date2 = sdf.parse(bigTime1);
			long between = (date2.getTime() - date1.getTime());
			// Rounding absorbs daylight-saving shifts, so a 23-hour gap between midnights still
			// gives 1. A smallTime after bigTime gives a negative count.
			days = (int) Math.round(between / (24d * 3600 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}
}
