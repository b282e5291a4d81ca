package com.norlalio.teacher.assignments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.StudentInfoActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.fragments.FragmentStudentInfo;
import com.norlalio.teacher.testsupport.TestServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest {
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void studentsOfAClassThenOneStudentsDetails() {
        TabMenuActivity tabs = Screens.openTab("teacher1", "teacher123", "StudentInfo");
        View page = Screens.tab(tabs, FragmentStudentInfo.class).getView();
        Screens.pick((MaterialSpinner) page.findViewById(R.id.spinnerClassSection), 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        Screens.rows(list, 3);
        assertEquals(tabs.getString(R.string.title_class_teacher) + " Vikram Singh", text(page, R.id.textViewTeacherName));
        assertEquals("3", text(page, R.id.textViewStudentCount));
        assertEquals("Ishita ", text(list.getChildAt(0), R.id.textViewFName));
        assertEquals("ST04", text(list.getChildAt(0), R.id.textViewId));

        list.getChildAt(0).performClick();
        TestServer.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        View details = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("Ishita Gupta", text(details, R.id.textViewStudentName));
        assertEquals("5-B", text(details, R.id.textViewClass));
        assertTrue(text(details, R.id.textViewContact).startsWith("9800010003"));
        assertTrue(text(details, R.id.textViewAddress).startsWith("13 Lake Road\nRiverside\nPune 411004"));
        assertTrue(text(details, R.id.textViewParents).contains("Pooja Gupta"));
        assertEquals("BUS-2\nStop 4\nStop 4", text(details, R.id.textViewBus));
    }
}
