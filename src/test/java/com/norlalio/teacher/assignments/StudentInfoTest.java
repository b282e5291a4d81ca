/*
 * Tests the student-information tab and the adapters that show student names. One test picks a
 * class, checks the class teacher, student count and first row, then opens one student's details
 * screen. Another makes the details request fail through a changed token and expects a toast. A
 * third binds each name-showing adapter directly to students with blank first or last names. The
 * last checks how Student treats ids that differ only in letter case.
 */
package com.norlalio.teacher.assignments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.StudentInfoActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.adapters.SearchStudentsAdapter;
import com.norlalio.teacher.adapters.StudentInformationAdapter;
import com.norlalio.teacher.adapters.StudentMarksAdapter;
import com.norlalio.teacher.adapters.StudentsAdapter;
import com.norlalio.teacher.adapters.StudentsAssignmentAdapter;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.fragments.FragmentStudentInfo;
import com.norlalio.teacher.model.AssignmentStatus;
import com.norlalio.teacher.model.Student;
import com.norlalio.teacher.testsupport.TestServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {
    /**
     * Public because JUnit applies a rule only from a public field; it wraps every test in the
     * class.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * Reads the text of a TextView by id within a row or a whole window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** the text of a view in each row of a list, bound one after the other, ended by '|' */
    private static String rows(RecyclerView.Adapter adapter, RecyclerView parent, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound straight from the adapter, so every position is read,
            // not only the rows laid out on screen; parent supplies the layout parameters.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.append(text(holder.itemView, id)).append('|');
        }
        return texts.toString();
    }

    /**
     * Builds a Student with only its id and two name fields set.
     */
    private static Student student(String id, String firstName, String lastName) {
        Student student = new Student();
        student.set_id(id);
        student.setStudentFirstName(firstName);
        student.setStudentLastName(lastName);
        return student;
    }

    @Test
    public void studentsOfAClassThenOneStudentsDetails() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "StudentInfo");
        View page = Screens.tab(tabs, FragmentStudentInfo.class).getView();
        // The class at position 1 is the one taught by Vikram Singh, with three students.
        Screens.pick((MaterialSpinner) page.findViewById(R.id.spinnerClassSection), 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Screens.rows(list, 3);
        assertEquals(tabs.getString(R.string.title_class_teacher) + " Vikram Singh", text(page, R.id.textViewTeacherName));
        assertEquals("3", text(page, R.id.textViewStudentCount));
        assertEquals("Ishita ", text(list.getChildAt(0), R.id.textViewFName));
        assertEquals("ST04", text(list.getChildAt(0), R.id.textViewId));

        list.getChildAt(0).performClick();
        // The details screen is started only after the looper has run, so its intent is awaited
        // rather than read at once.
        TestServer.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        View details = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Ishita Gupta", text(details, R.id.textViewStudentName));
        assertEquals("5-B", text(details, R.id.textViewClass));
        // Only the start of these fields is fixed; whatever the screen appends is not checked.
        assertTrue(text(details, R.id.textViewContact).startsWith("9800010003"));
        assertTrue(text(details, R.id.textViewAddress).startsWith("13 Lake Road\nRiverside\nPune 411004"));
        assertTrue(text(details, R.id.textViewParents).contains("Pooja Gupta"));
        // The bus field is three lines: the bus, then the stop shown twice.
        assertEquals("BUS-2\nStop 4\nStop 4", text(details, R.id.textViewBus));
    }

    @Test
    public void detailsRefusedByTheServerGiveAMessage() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "StudentInfo");
        View page = Screens.tab(tabs, FragmentStudentInfo.class).getView();
        Screens.pick((MaterialSpinner) page.findViewById(R.id.spinnerClassSection), 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Screens.rows(list, 3);
        // Changing the stored token before the tap makes the details request fail, which is
        // reported by a toast rather than a dialog.
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired");
        list.getChildAt(0).performClick();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to display student details now, please try later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentRowsTakeABlankFirstOrLastName() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "StudentInfo");
        RecyclerView parent = Screens.tab(tabs, FragmentStudentInfo.class).getView().findViewById(R.id.recyclerView);
        // Names cover a mixed-case first name with a blank last name, and an empty first name with
        // a lower-case last name.
        ArrayList<Student> students = new ArrayList<>(Arrays.asList(student("ST04", "iSHITA", " "), student("ST05", "", "gupta")));
        // The first-name view gives Ishita plus a space for iSHITA and a single space for the
        // empty name; the full-name views give Ishita plus a space, then a space plus Gupta,
        // capitalising each name and keeping blanks.
        assertEquals("Ishita | |", rows(new StudentInformationAdapter(tabs, students, null), parent, R.id.textViewFName));
        assertEquals("Ishita | |", rows(new StudentsAdapter(null, students), parent, R.id.textViewFName));
        assertEquals("Ishita | Gupta|", rows(new SearchStudentsAdapter(tabs, students), parent, R.id.textViewName));
        assertEquals("Ishita | Gupta|", rows(new StudentMarksAdapter(tabs, students), parent, R.id.textViewName));
        // A StudentBean is built from JSON with both statuses false and a blank last name.
        AssignmentStatus.StudentBean bean = new Gson().fromJson("{StudentFirstName:'Ishita',StudentLastName:' ',"
                + "Status:{StudentStatus:'false',TeacherStatus:'false'}}", AssignmentStatus.StudentBean.class);
        // The assignment-status adapter shows only this one student's name, Ishita followed by a
        // space.
        assertEquals("Ishita |", rows(new StudentsAssignmentAdapter(tabs, Arrays.asList(bean), null, "N1"), parent, R.id.tvStudentName));
    }

    @Test
    public void studentsWithTheSameIdAreOneInASet() {
        // A set holds just one of two students whose ids differ only in letter case, so their
        // equals and hashCode treat ST04 and st04 as the same.
        assertEquals(1, new HashSet<>(Arrays.asList(student("ST04", "Ishita", "Gupta"), student("st04", "Ishita", "Gupta"))).size());
    }
}
