// Stand-in for TwinklingRefreshLayout's time helper (com.lcodecore.tkrefreshlayout.utils.TimeUtils):
// the "last updated" label of the refresh header.
package com.lcodecore.tkrefreshlayout.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** "刚刚" under a minute ago, "N分钟前" under an hour, "N小时前" under a day, else the date. */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long span = System.currentTimeMillis() - millis;
        if (span >= 0 && span < MINUTE) {
            return "刚刚";
        }
        if (span >= 0 && span < HOUR) {
            return span / MINUTE + "分钟前";
        }
        if (span >= 0 && span < DAY) {
            return span / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String getFriendlyTimeSpanByNow(Date date) {
        return getFriendlyTimeSpanByNow(date.getTime());
    }
}
