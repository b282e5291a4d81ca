/*
 * Drives the attendance screens against the TestServer stub. One test marks a class from the tab's
 * menu, then checks the month list with percentages and one student's days. Others cover reloading
 * across pause and resume, the rule that a class comes before a month, a failed save, and replies
 * without their list. Spinners are set through Screens.pick, lists awaited with Screens.rows, and
 * dialogs read and dismissed with Screens.message and Screens.ok, so every check runs only after
 * the main looper has handled the relevant replies.
 */
package com.norlalio.teacher.assignments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AttendanceDetailsActivity;
import com.norlalio.teacher.activities.MarkAttendanceActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.fragments.FragmentAttendance;
import com.norlalio.teacher.model.Attendance;
import com.norlalio.teacher.testsupport.TestServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Public because JUnit applies a rule only from a public field; it wraps every test in the
     * class.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * Reads the text of a TextView by id inside one row or page.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void markAttendanceThenSeeItInTheMonthListAndTheStudentsDays() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "Attendance");
        // The menu item starts MarkAttendanceActivity; the intent Robolectric records is built
        // into that screen below.
        shadowOf(tabs).clickMenuItem(R.id.markAttendance);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        MarkAttendanceActivity mark = Robolectric.buildActivity(MarkAttendanceActivity.class, intent).setup().get();
        Screens.pick((MaterialSpinner) mark.findViewById(R.id.spinnerClassSection), 0);
        RecyclerView students = mark.findViewById(R.id.recyclerView);
        Screens.rows(students, 3);
        // The first-name view shows the first name followed by a space.
        assertEquals("Aarav ", text(students.getChildAt(0), R.id.textViewFName));
        ImageView photo = students.getChildAt(0).findViewById(R.id.imageViewProfile); // the stored 16 px photo
        // idleUntil re-checks until the bitmap is 16 px wide; a drawable that is not a
        // BitmapDrawable would fail the cast and the test.
        TestServer.idleUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);
        CheckBox all = mark.findViewById(R.id.selectallstudent);
        Button send = mark.findViewById(R.id.buttonSend);

        all.performClick(); // nobody present: Send is disabled, and would say so
        assertFalse(send.isEnabled());
        // The button is enabled by hand so the click handler's own all-absent check can be tested
        // apart from the disabled state.
        send.setEnabled(true);
        send.performClick();
        assertEquals(mark.getString(R.string.error_msg_all_absent), Screens.message(null));
        Screens.ok();

        // A second select-all click marks everyone present; idling before the row tap lets that
        // change reach the rows first, and the tap on row 1 then turns Diya absent.
        all.performClick(); // everybody but Diya
        shadowOf(Looper.getMainLooper()).idle();
        students.getChildAt(1).performClick();
        send.performClick();
        // The confirmation must be accepted before saving; message(confirm) then waits for a
        // dialog other than the confirmation itself.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Attendance saved successfully", Screens.message(confirm));
        Screens.ok();
        // A successful save closes the marking screen once OK is pressed.
        assertTrue(mark.isFinishing());

        // the class's month list: this month is the last of the session's months
        View page = Screens.tab(tabs, FragmentAttendance.class).getView();
        Screens.pick((MaterialSpinner) page.findViewById(R.id.spinnerClassSection), 0);
        MaterialSpinner months = page.findViewById(R.id.spinnerMonth);
        // Pick positions leave out the hint row, so taking count - 2 as the last month reads
        // getCount() here as including that row.
        Screens.pick(months, months.getAdapter().getCount() - 2);
        RecyclerView list = page.findViewById(R.id.recycleView);
        Screens.rows(list, 3);
        assertEquals("Aarav Sharma", text(list.getChildAt(0), R.id.textViewStudentName));
        // Aarav was present on the one saved day, giving 100%, and Diya absent, giving 0%.
        assertEquals("100%", text(list.getChildAt(0), R.id.textViewPercentage));
        assertEquals("0%", text(list.getChildAt(1), R.id.textViewPercentage));

        list.getChildAt(1).performClick();
        Intent details = shadowOf(tabs).getNextStartedActivity();
        AttendanceDetailsActivity days = Robolectric.buildActivity(AttendanceDetailsActivity.class, details).setup().get();
        // The header and day row use today's date in English, since the attendance just saved is
        // for the day the test runs.
        String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(month + " [ 0% ]", ((TextView) days.findViewById(R.id.textViewAttendanceDetails)).getText().toString());
        RecyclerView dayList = days.findViewById(R.id.recyclerView);
        Screens.rows(dayList, 1);
        assertEquals(new SimpleDateFormat("dd MMM, yyyy (EEE)", Locale.ENGLISH).format(new Date()), text(dayList.getChildAt(0), R.id.textViewDate));
        assertEquals(days.getString(R.string.absent), text(dayList.getChildAt(0), R.id.textViewAttendance));
    }

    @Test
    public void thePausedTabHearsNoConnectivityChangeAndTheResumedOneReloadsItsClasses() {
        ActivityController<TabMenuActivity> screen = Screens.openTabScreen("teacher1", "teacher123", "Attendance");
        MaterialSpinner classes = Screens.tab(screen.get(), FragmentAttendance.class).getView().findViewById(R.id.spinnerClassSection);
        Screens.settle();
        // Pause, resume and pause again leaves the screen paused after a full cycle; clearing the
        // adapter makes any later reload show up as a non-null adapter.
        screen.pause().resume().pause();
        classes.setAdapter(null);
        TestServer.setOnline(true); // a connectivity change while paused: no reload
        Screens.settle();
        assertNull(classes.getAdapter());
        // After resuming, the same connectivity change must reload the classes, which sets an
        // adapter again.
        screen.resume();
        TestServer.setOnline(true);
        TestServer.idleUntil(() -> classes.getAdapter() != null);
    }

    @Test
    public void aMonthNeedsAClassFirstAndAMonthWithNothingSavedShowsNoRecords() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "Attendance");
        View page = Screens.tab(tabs, FragmentAttendance.class).getView();
        MaterialSpinner months = page.findViewById(R.id.spinnerMonth);
        // Choosing a month before a class gives the select-class message, and the month spinner's
        // selected position still reads 0 afterwards.
        Screens.pick(months, 0);
        assertEquals(tabs.getString(R.string.error_msg_select_class), Screens.message(null));
        assertEquals(0, months.getSelectedItemPosition());

        // The class at position 2 has no saved attendance, so the list holds a single row that
        // lacks a student-name view.
        Screens.pick((MaterialSpinner) page.findViewById(R.id.spinnerClassSection), 2);
        Screens.pick(months, 0);
        RecyclerView list = page.findViewById(R.id.recycleView);
        Screens.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, list.getChildAt(0).findViewById(R.id.textViewStudentName));
    }

    @Test
    public void aFailedSaveIsToldAndTheScreenStays() {
        // Signing in directly lets the marking screen be built without going through the tab
        // screen; only the save request is set to fail.
        TestServer.signIn("teacher1", "teacher123");
        TestServer.fail("/attendance/SaveAttendance");
        MarkAttendanceActivity mark = Robolectric.buildActivity(MarkAttendanceActivity.class).setup().get();
        Screens.pick((MaterialSpinner) mark.findViewById(R.id.spinnerClassSection), 0);
        Screens.rows((RecyclerView) mark.findViewById(R.id.recyclerView), 3);
        // With nobody deselected, Send goes straight to the confirmation.
        mark.findViewById(R.id.buttonSend).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(mark.getString(R.string.error_msg_no_internet), Screens.message(confirm));
        // After a failed save the screen stays open so the teacher can retry.
        assertFalse(mark.isFinishing());
    }

    @Test
    public void repliesWithoutTheirListShowNoRows() {
        TestServer.signIn("teacher1", "teacher123");
        MarkAttendanceActivity mark = Robolectric.buildActivity(MarkAttendanceActivity.class).setup().get();
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired"); // replies from now have no list
        Screens.pick((MaterialSpinner) mark.findViewById(R.id.spinnerClassSection), 0);
        // An Attendance for one student and month is built from JSON to serve as the extra the
        // details screen reads.
        Attendance month = new Gson().fromJson("{\"StudentID\":\"ST01\",\"StudentName\":\"Aarav Sharma\","
                + "\"Month\":\"June\",\"Year\":\"2024\",\"AttendancePercentage\":\"0\"}", Attendance.class);
        AttendanceDetailsActivity days = Robolectric.buildActivity(AttendanceDetailsActivity.class,
                new Intent().putExtra("attendance", month)).setup().get();
        Screens.settle();
        // With the token changed, both screens get replies without a list: marking shows zero rows
        // and keeps Send disabled, and the days list is never given an adapter.
        assertEquals(0, ((RecyclerView) mark.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(mark.findViewById(R.id.buttonSend).isEnabled());
        assertNull(((RecyclerView) days.findViewById(R.id.recyclerView)).getAdapter());
    }
}
