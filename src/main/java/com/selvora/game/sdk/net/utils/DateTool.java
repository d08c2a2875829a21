package com.selvora.game.sdk.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting by pattern number.
 */
public class DateTool {
    private static final String[] PATTERNS = {
            "yyyy-MM-dd",          // 0
            "yyyy-MM-dd ",         // 1: date part to which a time "HH:mm" is appended
            "yyyy-MM-dd HH:mm:ss", // 2
            "HH:mm:ss",            // 3
            "HH:mm",               // 4
            "yyyy-MM-dd HH:mm",    // 5
            "yyyy/MM/dd",          // 6
            "yyyy/MM/dd HH:mm:ss", // 7
            "MM-dd",               // 8
            "MM-dd HH:mm",         // 9
            "yyyyMMddHHmmss",      // 10
            "yyyyMMdd",            // 11
    };

    private static String pattern(int type) {
        return type >= 0 && type < PATTERNS.length ? PATTERNS[type] : PATTERNS[0];
    }

    public static String getFormatDateTime(long time) {
        return getFormatDateTime(time, 0);
    }

    public static String getFormatDateTime(long time, int type) {
        return new SimpleDateFormat(pattern(type), Locale.getDefault()).format(new Date(time));
    }

    /**
     * Millis of a text in the given pattern, 0 when it does not parse.
     */
    public static long getDateTime(String text, int type) {
        try {
            return new SimpleDateFormat(pattern(type), Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "HH:mm" of the hour and minute.
     */
    public static String getTimeStr(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * Whether the current time of day lies between start and end ("HH:mm"); an end before the
     * start means the span runs over midnight.
     */
    public static boolean isEffectiveDate(String start, String end) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = minutes(start);
        int to = minutes(end);
        if (from <= to) {
            return current >= from && current <= to;
        }
        return current >= from || current <= to;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
