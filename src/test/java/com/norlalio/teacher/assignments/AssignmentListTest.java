/*
 * Exercises the teacher's assignment screens against the TestServer stub. It covers the
 * sent-assignment list online, then offline from a stored copy, then again in the Transport tab.
 * It also covers the details screen with its attachment and per-student status, and the
 * no-internet messages when single requests fail. Each test opens screens through the Screens
 * helpers and waits for rows with Screens.rows before reading children, since rows appear only
 * after replies are handled on the main looper.
 */
package com.norlalio.teacher.assignments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AssignmentDetailsActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.fragments.FragmentAssignment;
import com.norlalio.teacher.fragments.FragmentTransport;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssignmentListTest {
    /**
     * JUnit applies a rule only from a public field; this one wraps every test method of the
     * class.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * Reads a laid-out child view, not an adapter position, so callers must first wait with
     * Screens.rows until the row exists.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void sentAssignmentsOnlineThenFromTheStoredCopyAndInTheTransportTab() {
        TabMenuActivity activity = Screens.openTab("teacher1", "teacher123", "Assignment");
        RecyclerView list = Screens.tab(activity, FragmentAssignment.class).getView().findViewById(R.id.recycleView);
        Screens.rows(list, 2);
        // teacher1 has sent two assignments; only the second, Fractions worksheet, carries an
        // attachment, so only its attachment label is visible.
        assertEquals("Multiplication tables", title(list, 0));
        assertEquals("Fractions worksheet", title(list, 1));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.attachment_tv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.attachment_tv).getVisibility());

        // With the server offline, opening the tab again must both report no internet and still
        // list two rows; those rows can only come from the copy stored during the online load
        // above.
        TestServer.setOnline(false);
        TabMenuActivity offline = Screens.openTab("teacher1", "teacher123", "Assignment");
        assertEquals(offline.getString(R.string.error_msg_no_internet), Screens.message(null));
        RecyclerView stored = Screens.tab(offline, FragmentAssignment.class).getView().findViewById(R.id.recycleView);
        assertEquals(2, Screens.rows(stored, 2).getItemCount());
        // Back online before the Transport tab is opened, so its load reaches the server.
        TestServer.setOnline(true);

        TabMenuActivity transport = Screens.openTab("teacher1", "teacher123", "Transport");
        RecyclerView same = Screens.tab(transport, FragmentTransport.class).getView().findViewById(R.id.recycleView);
        // Waiting for two rows and then settling lets any later reply refill the list, so the
        // count below is pinned at exactly two rather than at least two.
        Screens.rows(same, 2);
        Screens.settle();
        assertEquals(2, same.getAdapter().getItemCount());
    }

    @Test
    public void aTeacherWhoSentNoneSeesNoRecords() {
        TabMenuActivity activity = Screens.openTab("teacher3", "teacher345", "Assignment");
        RecyclerView list = Screens.tab(activity, FragmentAssignment.class).getView().findViewById(R.id.recycleView);
        // teacher3 has sent nothing, yet the list holds one row, and that row lacks a title view,
        // so it is a no-records row rather than an assignment.
        Screens.rows(list, 1);
        assertEquals(null, list.getChildAt(0).findViewById(R.id.title_tv));
    }

    /** teacher1's assignment list: taps its second row and returns the details screen's intent */
    private static Intent openSecondAssignment() {
        TabMenuActivity activity = Screens.openTab("teacher1", "teacher123", "Assignment");
        RecyclerView list = Screens.tab(activity, FragmentAssignment.class).getView().findViewById(R.id.recycleView);
        Screens.rows(list, 2);
        // The click starts no real activity; Robolectric records the intent, which the caller
        // builds into a screen itself.
        list.getChildAt(1).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailsShowTheFieldsTheAttachmentAndTheStudentsWork() {
        Intent intent = openSecondAssignment();
        assertEquals(AssignmentDetailsActivity.class.getName(), intent.getComponent().getClassName());
        AssignmentDetailsActivity details = Robolectric.buildActivity(AssignmentDetailsActivity.class, intent).setup().get();
        // The details fields are those of the second assignment in teacher1's list.
        assertEquals("Fractions worksheet", ((TextView) details.findViewById(R.id.textView_asigTitle)).getText().toString());
        assertEquals("Mathematics", ((TextView) details.findViewById(R.id.textView_asigSubject)).getText().toString());
        assertEquals("5-A", ((TextView) details.findViewById(R.id.textView_asigClassName)).getText().toString());
        TextView attachment = details.findViewById(R.id.textView_Attachment);
        assertEquals("fractions-worksheet.txt", attachment.getText().toString());

        // The permission is held before the tap; the test then waits until the screen has started
        // an ACTION_VIEW activity for the attachment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachment.performClick();
        TestServer.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());

        // Aarav has done the work; the teacher marks Diya's as checked
        RecyclerView students = details.findViewById(R.id.rvStudentList);
        Screens.rows(students, 3);
        assertEquals(details.getString(R.string.status_complete), status(students, 0, R.id.tvStudentStatus));
        assertEquals(details.getString(R.string.status_incomplete), status(students, 1, R.id.tvStudentStatus));
        // The old row view is kept so the wait below ends only once child 1 is a different view
        // object, meaning the list was bound again after the server's reply.
        View row = students.getChildAt(1);
        row.findViewById(R.id.btTeacherStatus).performClick();
        TestServer.idleUntil(() -> students.getChildAt(1) != row);
        assertEquals(details.getString(R.string.status_complete), status(students, 1, R.id.tvTeacherStatus));
        // Once the teacher status reads complete, that row's button is hidden.
        assertEquals(View.GONE, students.getChildAt(1).findViewById(R.id.btTeacherStatus).getVisibility());

        // A fresh screen from the same intent loads the student list again; the checks below read
        // rows 1 and 2 of that new load.
        AssignmentDetailsActivity again = Robolectric.buildActivity(AssignmentDetailsActivity.class, intent).setup().get();
        RecyclerView stored = again.findViewById(R.id.rvStudentList);
        Screens.rows(stored, 3);
        assertEquals(details.getString(R.string.status_complete), status(stored, 1, R.id.tvStudentStatus));
        assertEquals(details.getString(R.string.status_incomplete), status(stored, 2, R.id.tvTeacherStatus));
    }

    @Test
    public void failedStudentStatusRequestsSayNoInternet() {
        Intent intent = openSecondAssignment();
        AssignmentDetailsActivity details = Robolectric.buildActivity(AssignmentDetailsActivity.class, intent).setup().get();
        RecyclerView students = details.findViewById(R.id.rvStudentList);
        Screens.rows(students, 3);
        // Only the teacher-status request fails; tapping the button then gives the no-internet
        // message, which ok dismisses.
        TestServer.fail("/user/updateStatusByNotificationID");
        students.getChildAt(1).findViewById(R.id.btTeacherStatus).performClick();
        assertEquals(details.getString(R.string.error_msg_no_internet), Screens.message(null));
        Screens.ok();

        // The latest dialog is remembered so that message(before) waits for a new dialog instead
        // of returning one already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        TestServer.fail("/user/getStudentsStatusByNotificationID");
        Robolectric.buildActivity(AssignmentDetailsActivity.class, intent).setup();
        // The message comes from the newly built screen; the expected string is read through
        // details since both screens share the app's resources.
        assertEquals(details.getString(R.string.error_msg_no_internet), Screens.message(before));
    }

    /**
     * Like title, but for any text view id, so both student and teacher status columns can be
     * read.
     */
    private static String status(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
