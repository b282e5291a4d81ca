/*
 * Robolectric tests that drive the add-test form and the test-list screen against TestServer, the
 * way a user would. Each test signs in, builds an activity with setup(), picks spinner entries
 * through Screens, and fills number fields through the NumberGridPickerDialog that each field's
 * tap opens, using pickNumber. The add test carries on from one screen to the next: the intent the
 * form starts is the one used to build the list screen. Results are checked through toasts,
 * Screens.message, isFinishing and the next started activity.
 */
package com.norlalio.teacher.assignments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AddNewTestActivity;
import com.norlalio.teacher.activities.TestListActivity;
import com.norlalio.teacher.custom.NumberGridPickerDialog;
import com.norlalio.teacher.testsupport.TestServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestListTest {
    /**
     * JUnit applies this rule around every test method, which is why it must be a public instance
     * field.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** Taps a number in the grid picker that the last tap opened. */
    private static void pickNumber(int number) {
        // Runs the work the last tap posted to the main looper, so the picker it opens is the
        // latest dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NumberGridPickerDialog picker = (NumberGridPickerDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Only the grid's current children are scanned, so the number must be among the laid-out
        // cells. For example, pickNumber(5) clicks the cell whose tvNumber text is "5".
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tvNumber)).getText().toString().equals(String.valueOf(number))) {
                cell.performClick();
                // A tap on a cell must close the picker. The method returns on the first match, so
                // a repeated number would only be tapped once.
                assertTrue(!picker.isShowing());
                return;
            }
        }
        throw new AssertionError("no cell " + number);
    }

    @Test
    public void aFailedStudentListSaysNoInternet() {
        TestServer.signIn("teacher1", "teacher123");
        // Makes the student-list call fail, so the load that follows picking a class and a test
        // takes the error path.
        TestServer.fail("/student/GetStudentsByClassWithPhoto");
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class).setup().get();
        // Both spinners are picked before anything is checked; the no-internet message is expected
        // only once the student load runs.
        Screens.pick((MaterialSpinner) list.findViewById(R.id.spClass), 0);
        Screens.pick((MaterialSpinner) list.findViewById(R.id.spTest), 0);
        assertEquals(list.getString(R.string.error_msg_no_internet), Screens.message(null));
    }

    @Test
    public void addATestThenEnterMarksOfTheChosenClass() {
        TestServer.signIn("teacher1", "teacher123");
        AddNewTestActivity form = Robolectric.buildActivity(AddNewTestActivity.class).setup().get();
        Screens.pick((MaterialSpinner) form.findViewById(R.id.spClass), 0);
        MaterialSpinner subjects = form.findViewById(R.id.spSubject);
        Screens.pick(subjects, 0);
        assertEquals("Mathematics", subjects.getSelectedItem());
        ((EditText) form.findViewById(R.id.etTestName)).setText("Unit test 1");
        // Each number field opens its own picker when tapped, and the chosen value ends up as the
        // field's text.
        form.findViewById(R.id.etTotalMarks).performClick();
        pickNumber(5);
        form.findViewById(R.id.etTotalHours).performClick();
        pickNumber(9);
        assertEquals("5", ((EditText) form.findViewById(R.id.etTotalMarks)).getText().toString());
        assertEquals("9", ((EditText) form.findViewById(R.id.etTotalHours)).getText().toString());
        form.findViewById(R.id.etDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 2 is the third month and the field is
        // expected to show "03" as its month.
        date.updateDate(2031, 2, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work so the date-set callback has written the field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2031-03-03", ((EditText) form.findViewById(R.id.etDateTime)).getText().toString());
        form.findViewById(R.id.btSubmit).performClick();
        assertEquals("New test added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The started intent is kept and reused below to build the list screen, so any extras the
        // form put on it reach that screen.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(TestListActivity.class.getName(), next.getComponent().getClassName());

        // the last of teacher1's three classes (6-A): its own students, not the next class's (nor a crash)
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, next).setup().get();
        Screens.pick((MaterialSpinner) list.findViewById(R.id.spClass), 2);
        MaterialSpinner tests = list.findViewById(R.id.spTest);
        // Index 1 of the test spinner is expected to be the test just added for that class.
        Screens.pick(tests, 1);
        assertEquals("Unit Test 1 6-A - Comp", tests.getSelectedItem());
        RecyclerView students = list.findViewById(R.id.rvStudentList);
        Screens.rows(students, 3);
        Screens.settle(); // both loads (the hint row's and the test's) have arrived
        assertEquals("Arjun Menon", ((TextView) students.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        // Tapping a row's marks field opens the same number picker the form uses.
        students.getChildAt(0).findViewById(R.id.etObtainedMarks).performClick();
        pickNumber(7);
        // Lets the picker's value reach the row's field before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ((EditText) students.getChildAt(0).findViewById(R.id.etObtainedMarks)).getText().toString());
        list.findViewById(R.id.btSubmit).performClick();
        assertEquals("Test Result submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
