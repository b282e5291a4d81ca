package com.norlalio.teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date formats: the server's dates, the dates shown in rows and the dates the forms send.
 */
public class DateUtils {

    /** Format of the dates the forms send and the date pickers write. */
    private static final String FORM_DATE = "yyyy-MM-dd";
    /** Format of the "seen" dates the app writes into stored conversations. */
    private static final String SEEN_DATE = "dd-MMM-yyyy HH:mm";
    private static final String DISPLAY_DATE = "dd MMM, yyyy";

    /** Formats the server and the app write dates in, longest first. */
    private static final String[] KNOWN_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "yyyy-MM-dd HH:mm",
            SEEN_DATE,
            FORM_DATE
    };

    /** A date in any of the known formats, or null. */
    private static Date parse(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        for (String pattern : KNOWN_FORMATS) {
            Date parsed = GlobalFunctions.formatToDate(date.trim(), pattern);
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return GlobalFunctions.formatDate(date, pattern);
    }

    /** The formatter of the forms' dates (yyyy-MM-dd). */
    public static SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat(FORM_DATE, Locale.ENGLISH);
    }

    /** Now, as the app stores "seen" and reply dates (dd-MMM-yyyy HH:mm). */
    public static String getSeenDate() {
        return format(new Date(), SEEN_DATE);
    }

    /** A server or stored date in the "seen" format (dd-MMM-yyyy HH:mm); "" when it can't be read. */
    public static String getSeenDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? "" : format(parsed, SEEN_DATE);
    }

    /** Today as yyyy-MM-dd. */
    public static String getDateInYYYYMMDD() {
        return format(new Date(), FORM_DATE);
    }

    /** The time in milliseconds dayOffset days from now, less a second (a date picker's limit). */
    public static long getMinimumDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis() - 1000;
    }

    /** Whether endDate's day is not before startDate's day (both yyyy-MM-dd). */
    public static boolean isAfterDay(String endDate, String startDate) throws ParseException {
        SimpleDateFormat formatter = getDateFormatter();
        return !formatter.parse(endDate).before(formatter.parse(startDate));
    }

    /** Whether the day of first comes after the day of second; false when either is missing. */
    public static boolean isAfterDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        return format(first, FORM_DATE).compareTo(format(second, FORM_DATE)) > 0;
    }

    public static Date getAssignmentDate(String date) {
        return parse(date);
    }

    public static Date getNotificationDate(String date) {
        return parse(date);
    }

    /** A row's received date for display; "" when missing, the text itself when it can't be read. */
    public static String getDisplayDate(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return format(parsed, DISPLAY_DATE + " hh:mm a");
    }

    /** An assignment's last date for display. */
    public static String getAssignmentDueDate(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return format(parsed, DISPLAY_DATE);
    }

    /** A day of the attendance list for display, e.g. "05 Mar, 2024 (Tue)". */
    public static String getDateFormatterForAttendance(String date) {
        Date parsed = parse(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return format(parsed, DISPLAY_DATE + " (EEE)");
    }
}
