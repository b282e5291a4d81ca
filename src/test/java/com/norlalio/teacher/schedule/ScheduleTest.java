/*
 * Robolectric tests of ClassTimetableActivity and SchoolCalendarActivity, which group their data
 * in an ExpandableListView by weekday or by month. loaded waits until a screen binds an adapter,
 * groups reads the group labels, and child builds one row through the adapter and joins its texts
 * with " | ". Each screen is first loaded online so that a local copy exists. It is then rebuilt
 * with the server offline or with its request failing, and must show the no-internet
 * MaterialDialog alongside the same groups. Calendar expectations are computed from today's date
 * through month and LocalDate, so they hold in any month the tests run.
 */
package com.norlalio.teacher.schedule;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ClassTimetableActivity;
import com.norlalio.teacher.activities.SchoolCalendarActivity;
import com.norlalio.teacher.activities.SchoolCalendarInCalendarView;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.reponse_objects.SchoolCalendarResponse;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class timetable and school calendar (list, month-view menu, device calendar), online and from the local copy. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * JUnit applies this rule around every test method, and each test instance gets its own
     * TestServer.Reset.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** the list's adapter once the screen has bound one */
    private static ExpandableListAdapter loaded(ExpandableListView list) {
        // Polls until an adapter is set. A screen that never sets one would keep this waiting,
        // which is why the empty-reply test checks for null directly.
        TestServer.idleUntil(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private static List<String> groups(ExpandableListAdapter adapter) {
        List<String> out = new ArrayList<>();
        // Each group is cast to String, so this relies on the adapter's groups being their labels.
        for (int i = 0; i < adapter.getGroupCount(); i++) out.add((String) adapter.getGroup(i));
        return out;
    }

    /** the texts of a child row as the adapter draws it */
    private static String child(ExpandableListView list, int group, int child, int... ids) {
        // Passing null as convertView makes the adapter build a fresh row, so the list itself
        // needs no layout pass.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        StringBuilder sb = new StringBuilder();
        // The separator goes before every text but the first. For example, subject, class and time
        // ids give "English | 6 - A | 09:50 - 10:35".
        for (int id : ids) sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
        return sb.toString();
    }

    private static String month(int offset) {
        // The English full name of the month offset months from now. For example, -1 in January
        // gives "December", because plusMonths crosses the year.
        return LocalDate.now().plusMonths(offset).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    @Test
    public void timetableByDayOnlineThenFromTheLocalCopy() {
        TestServer.signIn("teacher1", "teacher123");
        ClassTimetableActivity online = Robolectric.buildActivity(ClassTimetableActivity.class).setup().get();
        ExpandableListView list = online.findViewById(R.id.expandableListView);
        // Only Monday to Friday appear as groups, and the message view stays hidden while there
        // are periods.
        assertEquals(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"), groups(loaded(list)));
        assertEquals(View.GONE, online.findViewById(R.id.msg_tv).getVisibility());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("English | 6 - A | 09:50 - 10:35", child(list, 0, 1, R.id.tvSubject, R.id.tvClass, R.id.tvTime));

        TestServer.setOnline(false);
        // Rebuilt offline, the screen must show the no-internet dialog and still fill the list
        // from the stored timetable.
        ClassTimetableActivity offline = Robolectric.buildActivity(ClassTimetableActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(online.getString(R.string.error_msg_no_internet),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ExpandableListView stored = offline.findViewById(R.id.expandableListView);
        assertEquals(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"), groups(loaded(stored)));
        assertEquals(View.GONE, offline.findViewById(R.id.msg_tv).getVisibility());
        // Group 4 is Friday, and its first period must come from the stored copy.
        assertEquals("Mathematics | 5 - B | 08:50 - 09:35", child(stored, 4, 0, R.id.tvSubject, R.id.tvClass, R.id.tvTime));
    }

    @Test
    public void teacherWithoutPeriodsSeesNoClassAssigned() {
        // The school admin has no periods, so the adapter is bound with zero groups and msg_tv
        // shows the no-class text.
        TestServer.signIn("schooladmin1", "admin123");
        ClassTimetableActivity activity = Robolectric.buildActivity(ClassTimetableActivity.class).setup().get();
        assertEquals(0, loaded(activity.findViewById(R.id.expandableListView)).getGroupCount());
        TextView msg = activity.findViewById(R.id.msg_tv);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(activity.getString(R.string.error_msg_no_class_assigned), msg.getText().toString());
    }

    @Test
    public void aFailedRequestIsToldAndTheLocalCopyShown() {
        TestServer.signIn("teacher1", "teacher123");
        // Both screens load online first, so each has a stored copy before its request is made to
        // fail.
        loaded(Robolectric.buildActivity(ClassTimetableActivity.class).setup().get().findViewById(R.id.expandableListView));
        loaded(Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get().findViewById(R.id.expandableListView));
        TestServer.fail("/School/GetClassTimeTableForTeacher");
        TestServer.fail("/school/GetSchoolcalendar");

        ClassTimetableActivity timetable = Robolectric.buildActivity(ClassTimetableActivity.class).setup().get();
        // The failed request still yields the five stored weekdays, with the message view hidden.
        assertEquals(5, loaded(timetable.findViewById(R.id.expandableListView)).getGroupCount());
        assertEquals(View.GONE, timetable.findViewById(R.id.msg_tv).getVisibility());
        assertEquals(timetable.getString(R.string.error_msg_no_internet),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // Clears recorded dialogs so that getLatestDialog below can only return the calendar
        // screen's dialog.
        ShadowDialog.reset();
        SchoolCalendarActivity calendar = Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get();
        // The failed calendar request still yields four stored month groups.
        assertEquals(4, loaded(calendar.findViewById(R.id.expandableListView)).getGroupCount());
        assertEquals(timetable.getString(R.string.error_msg_no_internet),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void aCalendarReplyWithoutItsListShowsNoMonths() {
        TestServer.signIn("teacher1", "teacher123");
        // The token is overwritten after sign-in, so the calendar request is made with this value.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired"); // the reply has no list
        SchoolCalendarActivity calendar = Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get();
        // loaded cannot be used because no adapter ever appears. Instead the test idles for one
        // second of wall time and then checks that none was set.
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(((ExpandableListView) calendar.findViewById(R.id.expandableListView)).getExpandableListAdapter());
    }

    @Test
    public void calendarByMonthWithTheCurrentMonthOpenOnlineThenFromTheLocalCopy() {
        TestServer.signIn("teacher1", "teacher123");
        SchoolCalendarActivity online = Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get();
        ExpandableListView list = online.findViewById(R.id.expandableListView);
        // Groups run from last month to two months ahead; for example, in May they are April, May,
        // June and July.
        List<String> months = Arrays.asList(month(-1), month(0), month(1), month(2));
        assertEquals(months, groups(loaded(list)));
        // Only group 1, the current month, starts expanded, both online and from the copy.
        assertEquals(Arrays.asList(false, true, false, false), expanded(list));
        // The date is expected in LocalDate.toString form, yyyy-MM-dd, on the 20th of the current
        // month.
        assertEquals("Sports day | " + LocalDate.now().withDayOfMonth(20),
                child(list, 1, 1, R.id.tvEventName, R.id.tvEventDate));

        TestServer.setOnline(false);
        SchoolCalendarActivity offline = Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get();
        ExpandableListView stored = offline.findViewById(R.id.expandableListView);
        assertEquals(months, groups(loaded(stored)));
        assertEquals(Arrays.asList(false, true, false, false), expanded(stored));
        // Row 0 of the current month must come from the stored copy.
        assertEquals("Parent-teacher meeting", child(stored, 1, 0, R.id.tvEventName));
    }

    private static List<Boolean> expanded(ExpandableListView list) {
        List<Boolean> out = new ArrayList<>();
        // One flag per group, in group order.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) out.add(list.isGroupExpanded(i));
        return out;
    }

    @Test
    public void calendarMenuOpensTheMonthViewAndSyncsTheDeviceCalendar() {
        TestServer.signIn("teacher1", "teacher123");
        SchoolCalendarActivity activity = Robolectric.buildActivity(SchoolCalendarActivity.class).setup().get();
        loaded(activity.findViewById(R.id.expandableListView));

        // The month-view item starts SchoolCalendarInCalendarView and passes the calendar reply as
        // JSON under BUNDLE_SCHOOL_PLANNER, which must parse back to five events.
        shadowOf(activity).clickMenuItem(R.id.calendar_view);
        Intent monthView = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolCalendarInCalendarView.class.getName(), monthView.getComponent().getClassName());
        SchoolCalendarResponse passed = new Gson().fromJson(monthView.getStringExtra("BUNDLE_SCHOOL_PLANNER"),
                SchoolCalendarResponse.class);
        assertEquals(5, passed.getSchoolCalendar().size());

        // Both calendar permissions are granted so that the sync runs without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // The Calendars URI returns a single row whose _ID is 7, so every inserted event must use
        // calendar id 7.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        shadowOf(activity).clickMenuItem(R.id.menu_sync_planner);

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // One insert per event: five in all, with Sports day at index 2.
        assertEquals(5, inserts.size());
        ContentValues sportsDay = inserts.get(2).getContentValues();
        assertEquals("Sports day", sportsDay.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) sportsDay.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // DTSTART must be midnight UTC of the 20th in milliseconds, the epoch day times 86400000.
        // For example, epoch day 2 gives 172800000.
        assertEquals(LocalDate.now().withDayOfMonth(20).toEpochDay() * 86400000L,
                (long) sportsDay.getAsLong(CalendarContract.Events.DTSTART));
        // A non-empty toast must follow the sync; its exact text is not checked.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
