package com.norlalio.teacher.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.SchoolCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes the school calendar's events into the device calendar.
 */
public class CalendarUtil {

    /** Request code of the calendar permission asked for when it is missing. */
    public static final int REQUEST_CALENDAR_PERMISSION = 2001;

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Adds each event (EventDate yyyy-MM-dd, EventName) as an all-day event to the device's first calendar. Without
     * the calendar permission it asks for it, and the user syncs again once granted.
     */
    public static void addEventToCalendar(Activity activity, ArrayList<SchoolCalendar> events) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR}, REQUEST_CALENDAR_PERMISSION);
            return;
        }
        Long calendarId = null;
        try (Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        }
        if (calendarId == null) {
            Toast.makeText(activity, R.string.msg_no_device_calendar, Toast.LENGTH_LONG).show();
            return;
        }
        int added = 0;
        for (SchoolCalendar event : events) {
            Date day = GlobalFunctions.formatToDate(event.getEventDate(), "yyyy-MM-dd");
            if (day == null) {
                continue;
            }
            // all-day events are stored at UTC midnight
            long start = day.getTime() + TimeZone.getDefault().getOffset(day.getTime());
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, event.getEventName());
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, start + DAY);
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            if (activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values) != null) {
                added++;
            }
        }
        Toast.makeText(activity, activity.getString(R.string.msg_events_added_to_calendar, added),
                Toast.LENGTH_LONG).show();
    }
}
