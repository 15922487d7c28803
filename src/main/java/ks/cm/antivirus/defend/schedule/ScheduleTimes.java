package ks.cm.antivirus.defend.schedule;

import java.util.Calendar;
import java.util.Date;

import ks.cm.antivirus.main.GlobalPref;

/**
 * This class reads the saved schedule scan settings and provides
 * calculation methods to get next monthly/weekly/daily scan time
 */
class ScheduleTimes {

    // ==================================================================
    // Getter method for user's configuration

    /**
     * return true if any of the saved times is set
     */
    static boolean hasSavedTimes() {
        // A zero value means that time was never saved, so any one non-zero value counts.
        return (GlobalPref.getInstance().getLastScanDate() != 0L || GlobalPref.getInstance().getLastScheduledTaskTime() != 0L || GlobalPref.getInstance().getLastDsTriggerScanTime() != 0L);
    }

    /**
     * return user's schedule type: 1 daily, 2 weekly, 3 monthly
     */
    static byte getScheduleType() {
        // The stored type is narrowed to byte; callers expect 1 daily, 2 weekly or 3 monthly, and
        // any other value schedules nothing.
        return (byte)GlobalPref.getInstance().getScheduledTaskType();
    }

    // ====================================================================
    // static methods which check validation

    /**
     * return true when day is num between 1 and 28
     */
    private static boolean isValidDay(int day) {
        // Capped at 28 so the chosen day exists in every month, including February.
        return 1 <= day && day <= 28;
    }

    /**
     * return true when w value between 1 and 7
     */
    private static boolean isValidWeekday(int w) {
        return 1 <= w && w <= 7;
    }

    /**
     * return true when hour between 0 and 23
     */
    private static boolean isValidHour(int hour) {
        // Same 0..23 range that Date.setHours takes for an hour of the day.
        return 0 <= hour && hour < 24;
    }

    // =================================================================
    // static methods which provide next scan time calculation
    /**
     * calculate next scan time for a daily scan at the given hour of day
     */
    static long getNextDailyTime(int hourOfDay) {
        long next = 0;
        if (isValidHour(hourOfDay)) {
            long now = System.currentTimeMillis();
            Date today = new Date(now);
            int today_hour = today.getHours();
            int distance = 0;
            // If it is after some hour of day,then the next scan
            // should be after one day
            // otherwise we set next scan day as current day
            if (today_hour < hourOfDay - 1) {
                distance = 0;
            } else {
                distance = 1;
            }
            next = computeTime(today, now, distance, hourOfDay);
        }
        return next;
    }

    /**
     * calculate next scan time for a weekly scan at the
     * specified day of week and hour
     */
    static long getNextWeeklyTime(int dayOfWeek, int hourOfDay) {
        long next = 0;
        if (!isValidWeekday(dayOfWeek) || !isValidHour(hourOfDay)) {
            return next;
        }
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        int today_day = today.getDay();
        // get the distance of next scan day to today
        int distance = 7 - today_day + dayOfWeek;
        if (distance < 0) {
            return next;
        }
        if (distance > 7) {
            // bring it back into the coming week
            distance -= 7;
        } else if (distance == 7) {
            // a full week ahead: if the scan hour is still ahead today,
            // the next is today
            if (today.getHours() < hourOfDay - 1) {
                distance = 0;
            }
        }

        // Returns 0 when the computed time is not after now.
        next = computeTime(today, now, distance, hourOfDay);

        return next;
    }

    /**
     * calculate next scan time for a monthly scan at the
     * specified day of month and hour
     */
    static long getNextMonthlyTime(int dayOfMonth, int hourOfDay) {
        if (!isValidDay(dayOfMonth) || !isValidHour(hourOfDay)) {
            return 0;
        }

        long now = System.currentTimeMillis();
        Date today = new Date(now);
        int today_day = today.getDate();
        int today_month = today.getMonth();
        int today_year = today.getYear();

        // Determine the next scan month
        // the current month is only kept when today is the scan day
        // and the scan hour is still ahead
        boolean isCurrMonthOk = false;
        // A scan day later in this month still moves to next month. Only today's own date, with
        // the hour at least two hours ahead, keeps the current month.
        if (dayOfMonth == today_day) {
            if (today.getHours() < hourOfDay - 1) {
                isCurrMonthOk = true;
            } else {
                isCurrMonthOk = false;
            }
        }
        int next_month = today_month;
        int next_year = today_year;
        // Current month is not ok,then we should set to next month
        if (!isCurrMonthOk) {
            // December (11) wraps to January (0) of the following year.
            if (today_month + 1 > 11) {
                next_month = 0;
                ++next_year;
            } else {
                next_month = today_month + 1;
            }
        }

        // getYear/setYear both use years since 1900, so the value round-trips unchanged.
        today.setDate(1);
        today.setYear(next_year);
        today.setMonth(next_month);
        today.setDate(dayOfMonth);
        today.setHours(hourOfDay);
        // Minutes and seconds are cleared, but milliseconds keep the value taken from now.
        today.setMinutes(0);
        today.setSeconds(0);

        long nextScanTime = today.getTime();
        if (nextScanTime <= now) {
            // never scan
            return 0;
        }
        return nextScanTime;
    }

    // =================================================================
    // Methods which compare two times
    /**
     * return true if the two time stamp are at same day
     */
    static boolean isSameDay(long time1, long time2) {
        Date d1 = new Date(time1);
        Date d2 = new Date(time2);
        // Compares local-time date fields in the default time zone.
        return (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate());
    }

    /**
     * return true if the two time stamp are at same week
     */
    static boolean isSameWeek(long time1, long time2) {
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        boolean rt = false;
        int delta_year = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        // if year is same , compare the week of year
        if (delta_year == 0) {
            // WEEK_OF_YEAR depends on the default locale's first day of the week.
            rt = (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR));
        } else if (1 == delta_year) {
            // if delta is 1,check if one is Jan,another is Dec
            if (0 == cal1.get(Calendar.MONTH) && 11 == cal2.get(Calendar.MONTH)) {
                rt = (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                        .get(Calendar.WEEK_OF_YEAR));
            }
        } else if (-1 == delta_year) {
            // if delta is -1,check if one is Dec,another is Jan
            if (11 == cal1.get(Calendar.MONTH) && 0 == cal2.get(Calendar.MONTH)) {
                rt = (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                        .get(Calendar.WEEK_OF_YEAR));
            }
        }
        return rt;
    }

    /**
     * return true if the two time stamp are at same month
     */
    static boolean isSameMonth(long time1, long time2) {
        Date d1 = new Date(time1);
        Date d2 = new Date(time2);
        return (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth());
    }

    /**
     * return a timestamp which equals today distance days's scan time
     */
    private static long computeTime(Date today, long now, int distance,
            int hourOfDay) {
        // Both distance 0 and a positive distance keep the hour set below. Returns 0 for a null
        // date, a negative distance or a result that is not in the future.
        long next = 0;
        // distance is more than or equal 0
        if (today == null || distance < 0) {
            return next;
        }
        // The long cast keeps the product from overflowing int; 25 days in milliseconds would
        // exceed Integer.MAX_VALUE.
        long distanceTimestamp = (long)distance * 24 * 60 * 60 * 1000;
        long nextTimeStamp = now + distanceTimestamp;
        // move to the target day when it lies ahead
        if (nextTimeStamp > now) {
            today = new Date(nextTimeStamp);
        }
        // set the hour of day
        today.setHours(hourOfDay);
        today.setMinutes(0);
        today.setSeconds(0);
        next = today.getTime();
        // never scan
        if (next <= now) {
            next = 0;
        }
        return next;
    }
}
