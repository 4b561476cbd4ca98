/*
 * Converts between timestamp strings and formatted date strings with SimpleDateFormat, using the
 * default time zone.
 */
package com.melberel.project.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：Date timeStamp 互转
 */

public class DateUtils {
    public static String timeStamp2Date(String timestamp, String format) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The input is in seconds; appending 000 turns it into milliseconds, so 1 becomes 1000.
        return sdf.format(new Date(Long.valueOf(timestamp + "000")));
    }

    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Milliseconds divided by 1000 give seconds. Any failure, including a null input or
            // format, returns an empty string.
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


    public static String timeStamp2Date(String timestamp) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Unlike the two-argument overload, this one expects milliseconds and appends nothing.
        return sdf.format(new Date(Long.valueOf(timestamp)));
    }
}
