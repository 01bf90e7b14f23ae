package com.ralvino.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's *_timestamp values, which are Unix times in seconds (MessageAdapter
 * multiplies them by 1000 for Date), as the screens show them.
 */
public class TimeUtils {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Date and time with a custom pattern, e.g. getFormatTime(t, "yyyy年MM月dd日") for coupons.
     */
    public static String getFormatTime(long timestamp, String pattern) {
        // The seconds value is turned into milliseconds for Date. A new formatter is made on each
        // call because SimpleDateFormat is not thread-safe and must not be shared.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp * 1000L));
    }

    /**
     * Date only, "2016-03-28" (end date of a finished project).
     */
    public static String getTimeYMD(long timestamp) {
        return getFormatTime(timestamp, "yyyy-MM-dd");
    }

    /**
     * Date and time, "2016-03-28 14:05" (project start, notices, money records).
     */
    public static String getTime(long timestamp) {
        return getFormatTime(timestamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * How long ago a past time was, for posts, comments and notices: "刚刚" under a minute,
     * then "3分钟前", "5小时前", "2天前" up to a week, else the date "2016-03-28".
     */
    public static String getStringTime(long timestamp) {
        // A time slightly in the future gives a negative diff, which falls into the first branch
        // and shows "刚刚".
        long diff = nowSeconds() - timestamp;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return getTimeYMD(timestamp);
    }

    /**
     * Countdown to a future time, shown after "距开始" and redrawn every second:
     * "2天03时15分20秒", or "03时15分20秒" under a day; "00时00分00秒" once the time is reached.
     */
    public static String getTimeDiff(long timestamp) {
        // getTimeDiffModel takes milliseconds. For example, 183320 seconds left gives {2, 2, 55,
        // 20}, which shows as "2天02时55分20秒".
        long[] parts = getTimeDiffModel(getSeconeDiff(timestamp) * 1000L);
        String text = String.format(Locale.CHINA, "%02d时%02d分%02d秒", parts[1], parts[2], parts[3]);
        return parts[0] > 0 ? parts[0] + "天" + text : text;
    }

    /**
     * Seconds from now until the time, 0 if it has passed (length of a countdown).
     */
    public static long getSeconeDiff(long timestamp) {
        return Math.max(0, timestamp - nowSeconds());
    }

    /**
     * Splits a duration in milliseconds into {days, hours, minutes, seconds}.
     */
    public static long[] getTimeDiffModel(long millis) {
        // A negative duration is treated as 0, so every part is zero, never negative.
        long seconds = Math.max(0, millis) / 1000;
        return new long[] { seconds / DAY, seconds % DAY / HOUR, seconds % HOUR / MINUTE,
                seconds % MINUTE };
    }

    /**
     * Days left until a project's target time, counting a started day as a whole one: "12天";
     * "0天" once it has passed.
     */
    public static String getDayChaTime(long timestamp) {
        long diff = getSeconeDiff(timestamp);
        // This rounds up to whole days. 1 second left gives "1天", 86400 gives "1天", 86401 gives
        // "2天", and 0 gives "0天".
        return (diff + DAY - 1) / DAY + "天";
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
