/*
 * Finds the device calendar's events whose start falls within the current calendar year.
 * getEventForYear checks the READ_CALENDAR permission, takes the year's bounds from
 * getMinMaxCalendarForYear, and queries the calendar provider for events starting between them,
 * keyed by title.
 */
package com.norlalio.teacher.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Reads the events of the current year from the device calendar.
 */
public class EventUtil {

    private static final String TAG = EventUtil.class.getSimpleName();

    private final Context context;

    public EventUtil(Context context) {
        this.context = context;
    }

    /** The first and the last moment of the current year. */
    public ArrayList<Calendar> getMinMaxCalendarForYear() {
        Calendar min = Calendar.getInstance();
        min.set(min.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        // set(...) keeps the current millisecond, so it is cleared here to make min exactly
        // midnight of January 1.
        min.set(Calendar.MILLISECOND, 0);
        // A clone, so that moving max leaves min untouched.
        Calendar max = (Calendar) min.clone();
        max.add(Calendar.YEAR, 1);
        // One year on, less one millisecond, is the last millisecond of December 31; the query
        // treats both bounds as inclusive.
        max.add(Calendar.MILLISECOND, -1);
        ArrayList<Calendar> list = new ArrayList<>();
        list.add(min);
        list.add(max);
        return list;
    }

    /** The device calendar's events of the current year, title to event id; empty without READ_CALENDAR. */
    public HashMap<String, String> getEventForYear() {
        HashMap<String, String> events = new HashMap<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return events;
        }
        ArrayList<Calendar> range = getMinMaxCalendarForYear();
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE};
        String selection = CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " <= ?";
        String[] args = {String.valueOf(range.get(0).getTimeInMillis()), String.valueOf(range.get(1).getTimeInMillis())};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                selection, args, null)) {
            // The cursor can be null when the provider cannot answer. Column 0 is _ID and column 1
            // is TITLE, following the projection's order.
            while (cursor != null && cursor.moveToNext()) {
                // Events that share a title keep only the id of the last row read.
                events.put(cursor.getString(1), cursor.getString(0));
            }
        } catch (SecurityException e) {
            // Permission can still be refused at query time; the map gathered so far is returned.
            Log.e(TAG, "Error : " + e.toString());
        }
        return events;
    }
}
