/*
 * Converts between second-based Unix timestamps and display strings using SimpleDateFormat in the
 * device's default time zone. A new formatter is created on every call, so no formatter state is
 * shared between threads.
 */
package com.brinetor.base.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Parses "yyyy-MM-dd-HH-mm-ss" text and keeps the first 10 digits of the epoch milliseconds,
     * which is the whole-second value while millis have 13 digits. It returns null if parsing
     * fails.
     */
    public static String toTimestamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        Date data = null;
        String t = null;
        try {
            data = sdf.parse(time);
            t = String.valueOf(data.getTime()).substring(0, 10);
            Log.d("--444444---", t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * The timestamp is taken in seconds and multiplied into milliseconds; 0 is treated as absent
     * and gives an empty string.
     */
    public static String formatTimestamp(String dataFormat, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        timeStamp = timeStamp * 1000;
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat(dataFormat);
        result = format.format(new Date(timeStamp));
        return result;
    }

    public static String currentHourMinute() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date());
    }

    /**
     * Integer.parseInt limits ts to the int range of seconds; larger values throw
     * NumberFormatException.
     */
    public static String formatChineseDateTime(String ts) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long.valueOf(ts);
        return format.format(new Date(Integer.parseInt(ts) * 1000L));
    }

    public static String formatDotDateTime(String ts) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Long.valueOf(ts);
        return format.format(new Date(Integer.parseInt(ts) * 1000L));
    }

    /**
     * Splitting on the unit characters gives year, month, day, hour, minute and second. The empty
     * piece after the final unit is dropped by String.split.
     */
    public static String[] splitChineseDateTime(String ts) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Long.valueOf(ts);
        return format.format(new Date(Integer.parseInt(ts) * 1000L)).split("[年月日时分秒]");
    }
}
