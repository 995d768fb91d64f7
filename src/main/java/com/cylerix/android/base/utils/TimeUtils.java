/*
 * Formats millisecond timestamps and media durations as text with SimpleDateFormat or
 * String.format, compares two non-negative longs, and reports the default time zone's raw offset
 * in whole hours. Pattern-based formatting uses the default locale and time zone.
 */
package com.cylerix.android.base.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 获取当前的毫秒数
     */
    public static long currentTimeMillis() {
        // The same value as System.currentTimeMillis(), taken through a new Date.
        return new Date().getTime();
    }

    /**
     * 格式化成月日——时分，如10-01 12:20
     */
    public static String formatMonthDayTime(long time) {
        // The time is in milliseconds, as for every formatter here except formatDate.
        return formatTime(time, "MM-dd HH:mm");
    }

    /**
     * 格式化成分秒，如05:20
     */
    public static String formatMinuteSecond(long time) {
        return formatTime(time, "mm:ss");
    }

    /**
     * 格式化成 yyyy.MM
     */
    public static String formatYearMonth(long time) {
        return formatTime(time, "yyyy.MM");
    }

    /**
     * 格式化成 yyyy-MM-dd
     */
    public static String formatDate(long time) {
        // 0 is treated as no date and yields an empty string.
        if (time == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        // The input is in seconds and is multiplied by 1000 here, so 86400 formats as the day
        // after the epoch in the local time zone.
        calendar.setTimeInMillis(time * 1000);    // 此处毫秒数
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 判断 v2 是否大于 v1
     */
    public static boolean isLaterThan(long v1, long v2) {
        boolean later = false;
        // Any negative input returns false before comparing.
        if (v1 < 0L || v2 < 0L) {
            return false;
        }

        String v_1 = v1 + "";
        String v_2 = v2 + "";
        if (TextUtils.isEmpty(v_1) || TextUtils.isEmpty(v_2)) {
            return later;
        }
        int len1 = v_1.length(), len2 = v_2.length();
        // Equal-length values are compared numerically: v1 = 120, v2 = 150 gives true, and equal
        // values give false.
        if (len1 == len2) {
            return (v2 - v1) > 0;
        }

        char[] chars1 = v_1.toCharArray();
        char[] chars2 = v_2.toCharArray();
        if (len1 < len2) {
            if (len1 > 0) {
                return (chars2[0] > chars1[0]);
            }
            return true;
        }

        if (len1 > len2) {
            if (len2 > 0) {
                return (chars2[0] > chars1[0]);
            }
        }

        return later;
    }

    public static String getTimeZoneOffset() {
        // ZONE_OFFSET excludes daylight saving, and integer division drops minutes: an offset of 5
        // h 30 m gives 5, and -3 h gives -3.
        int offset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
        // Only positive values get a plus sign added; negatives keep their own minus and 0 stays
        // "0".
        return (offset > 0) ? "+" + offset : String.valueOf(offset);
    }

    public static String formatTime(long time, String format) {

        Date date = new Date(time);
        // A new SimpleDateFormat is created per call, so no formatter state is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 某个多媒体文件的持续时间，单位：毫秒
     */
    public static String formatDuration(long duration) {
        // Milliseconds below one second are dropped: 3725999 ms becomes 3725 s.
        int seconds = (int) (duration / 1000);

        // 3725 s splits into 5 s, then 62 min becomes 2 min and 1 hour, giving "01:02:05"; hours
        // are not wrapped at 24.
        int second = seconds % 60;
        seconds /= 60;
        int min = seconds % 60;
        seconds /= 60;
        int hour = seconds;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, second);
        } else {
            // Durations under an hour still show a 00 hour field, so 125000 ms gives "00:02:05".
            return String.format("00:%02d:%02d", min, second);
        }
    }
}
