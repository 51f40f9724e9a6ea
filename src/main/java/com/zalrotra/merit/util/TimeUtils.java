package com.zalrotra.merit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts used by the chat lists: "yyyy-MM-dd HH:mm:ss" strings, remaining time and day spans.
 */
public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** The current time in ms, on the device clock (no network). */
    public static long getWebsiteDatetime() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return millis2String(System.currentTimeMillis());
    }

    public static String millis2String(long millis) {
        return format(PATTERN).format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; 0 when the text is empty or unreadable. */
    public static long stringToLongTime(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            return format(PATTERN).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Remaining time, e.g. "1天02:03:04" or "02:03:04". */
    public static String formatDuring(long millis) {
        if (millis < 0) millis = 0;
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天" + hms : hms;
    }

    /** "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" in this year, else "yyyy-MM-dd HH:mm". */
    public static String getDayTimeSpanByNow(long millis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        Date date = new Date(millis);
        if (millis >= startOfToday && millis < startOfToday + 86400000L) {
            return "今天 " + format("HH:mm").format(date);
        }
        if (millis >= startOfToday - 86400000L && millis < startOfToday) {
            return "昨天 " + format("HH:mm").format(date);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm").format(date);
        }
        return format("yyyy-MM-dd HH:mm").format(date);
    }
}
