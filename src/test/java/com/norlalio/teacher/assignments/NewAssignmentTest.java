/*
 * Walks the new-assignment flow from the Assignment tab's menu through the chooser screen and the
 * compose screen, and back into the list. It checks the error each missing choice or field gives,
 * in order, then sends. Each screen is started for a result, so the test hands RESULT_OK back by
 * hand from compose to chooser and from chooser to the tab. The list must then load again with the
 * new assignment first.
 */
package com.norlalio.teacher.assignments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewAssignmentActivity;
import com.norlalio.teacher.activities.NewAssignmentComposeActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.fragments.FragmentAssignment;
import com.norlalio.teacher.testsupport.TestServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAssignmentTest {
    /**
     * Public because JUnit applies a rule only from a public field; it wraps the test.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void chooseClassSubjectCategoryThenComposeAndSend() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "Assignment");
        FragmentAssignment tab = Screens.tab(tabs, FragmentAssignment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycleView);
        // The list is loaded first so that its adapter can later be told apart from the one set
        // after the new assignment.
        Screens.rows(list, 2);
        shadowOf(tabs).clickMenuItem(R.id.newAssignment);
        // The intent is kept because the result must later be delivered against it.
        ShadowActivity.IntentForResult newAssignment = shadowOf(tabs).getNextStartedActivityForResult();
        NewAssignmentActivity chooser = Robolectric.buildActivity(NewAssignmentActivity.class, newAssignment.intent).setup().get();
        MaterialSpinner classes = chooser.findViewById(R.id.spinnerClassSection);
        MaterialSpinner subjects = chooser.findViewById(R.id.spinnerSubject);
        MaterialSpinner categories = chooser.findViewById(R.id.spinnerAssignmentCategory);
        // The spinners are read only once they hold more than one entry, so picks below have items
        // to choose from.
        TestServer.idleUntil(() -> classes.getCount() > 1 && categories.getCount() > 1);

        // Each press of Compose with a choice missing names the first missing one, in the order
        // class, subject, category; one pick is added per step.
        chooser.findViewById(R.id.buttonCompose).performClick();
        assertEquals(chooser.getString(R.string.error_msg_select_class), Screens.message(null));
        Screens.pick(classes, 0);
        chooser.findViewById(R.id.buttonCompose).performClick();
        assertEquals(chooser.getString(R.string.error_msg_select_subject), Screens.message(null));
        Screens.pick(subjects, 0);
        chooser.findViewById(R.id.buttonCompose).performClick();
        assertEquals(chooser.getString(R.string.error_msg_select_assignment_category), Screens.message(null));
        Screens.pick(categories, 0);
        chooser.findViewById(R.id.buttonCompose).performClick();

        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(NewAssignmentComposeActivity.class.getName(), started.intent.getComponent().getClassName());
        NewAssignmentComposeActivity compose = Robolectric.buildActivity(NewAssignmentComposeActivity.class, started.intent).setup().get();
        // An empty title is reported first; the last date is checked only once title and message
        // are filled.
        compose.findViewById(R.id.buttonSend).performClick();
        assertEquals(compose.getString(R.string.error_msg_assignment_title), Screens.message(null));
        ((EditText) compose.findViewById(R.id.editTextTitle)).setText("Poem");
        ((EditText) compose.findViewById(R.id.editTextMessage)).setText("Learn the poem by heart.");
        compose.findViewById(R.id.buttonSend).performClick();
        assertEquals(compose.getString(R.string.error_msg_assignment_last_date), Screens.message(null));
        compose.findViewById(R.id.editTextLastDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2031, 0, 15) is 15 January 2031, written to the
        // field as 2031-01-15.
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date be written into the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-01-15", ((EditText) compose.findViewById(R.id.editTextLastDate)).getText().toString());
        compose.findViewById(R.id.buttonSend).performClick();
        assertEquals("Assignment sent successfully", Screens.message(null));
        Screens.ok();
        // Pressing OK on the success message sets RESULT_OK and finishes the compose screen.
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        assertTrue(compose.isFinishing());
        // Delivering compose's result makes the chooser pass RESULT_OK on and finish too.
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        // back in the list, which loads again and shows the new assignment first
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Once the tab screen receives the result, the list loads again; the wait needs both a new
        // adapter and three items, not just the old adapter's two.
        shadowOf(tabs).receiveResult(newAssignment.intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 3);
        assertEquals("Poem", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Subject :Mathematics", ((TextView) list.getChildAt(0).findViewById(R.id.subject_tv)).getText().toString());
        // The due date entered as 2031-01-15 is shown in the list as 15 Jan, 2031.
        assertEquals("Submission Date :15 Jan, 2031", ((TextView) list.getChildAt(0).findViewById(R.id.due_date_tv)).getText().toString());
    }
}
