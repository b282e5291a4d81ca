package com.norlalio.teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and name formatting used across the screens.
 */
public class GlobalFunctions {

    /**
     * Reads date with fromPattern and writes it with toPattern; a date that does not match fromPattern is returned
     * as it is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        Date parsed = formatToDate(date, fromPattern);
        return parsed == null ? date : formatDate(parsed, toPattern);
    }

    /** A date picker's year, month (0-11) and day in the pattern of DateUtils.getDateFormatter(). */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return DateUtils.getDateFormatter().format(calendar.getTime());
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** A name with its first letter upper case and the rest lower case ("sMITH" gives "Smith"); "" stays "". */
    public static String capitalize(String name) {
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }

    /** The date read with pattern, or null when it does not match. */
    public static Date formatToDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
