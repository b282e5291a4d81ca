/*
 * Tests the school admin's dashboard, where charts show one entry per branch, and the screens
 * reached by tapping them. The `@Before` method opens the dashboard and waits until all seven
 * listed chart containers have entries. Each test taps an entry, builds the started activity from
 * the intent and checks its charts. The taps cover the branch summary (and a class within it),
 * attendance by class, teacher and parent drill-downs with their mean engagement scores, and the
 * list of branch word clouds. The drill-down screens are the same activity classes the principal's
 * dashboard opens, here given a branch name extra.
 */
package com.norlalio.teacher.dashboards;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.charts.activity.BranchWordCloudActivity;
import com.norlalio.teacher.charts.activity.ClassTeacherAssignment;
import com.norlalio.teacher.charts.activity.DetailsSummaryActivity;
import com.norlalio.teacher.charts.activity.ParentEngagementScore;
import com.norlalio.teacher.charts.activity.StudentClassAttendanceActivity;
import com.norlalio.teacher.charts.utils.AppConstant;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.norlalio.teacher.dashboards.DashboardTestSupport.entries;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.label;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.tap;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.text;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The school admin's dashboard: per-branch charts and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SchoolDashboardTest {
    /**
     * Each test gets its own rule instance.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();
    /**
     * Set anew before each test.
     */
    private TabMenuActivity activity;

    @Before
    public void openDashboard() {
        // `schooladmin1` is a SchoolAdmin, so tab extra 0 also lands on the Dashboard tile.
        activity = DashboardTestSupport.openDashboard("schooladmin1", "admin123");
        final int[] charts = {R.id.school_summary, R.id.student_present, R.id.teacher_assignment, R.id.teacher_conversation,
                R.id.teacher_engagement_score, R.id.parent_conversation, R.id.parent_engagement_score};
        // Unlike the principal's setup, only chart entries are waited for; no count texts are
        // checked.
        TestServer.idleUntil(() -> {
            for (int id : charts) if (entries(activity, id) == 0) return false;
            return true;
        });
    }

    @Test
    public void summaryPieOpensTheBranchThenAClassWithItsBoysAndGirls() {
        // one slice per branch of the school
        assertEquals(2, entries(activity, R.id.school_summary));
        // Slice 0 is Riverside Branch.
        Intent intent = tap(activity, R.id.school_summary, 0);
        assertEquals(DetailsSummaryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Riverside Branch", intent.getStringExtra(AppConstant.BUNDLE_BRANCH_NAME));

        // The branch screen shows the branch's student count and one summary entry for each of its
        // three classes.
        DetailsSummaryActivity branch = Robolectric.buildActivity(DetailsSummaryActivity.class, intent).setup().get();
        assertEquals("9", ((TextView) branch.findViewById(R.id.tvStudentCount)).getText().toString());
        assertEquals(3, entries(branch, R.id.details_summary));
        // This screen labels the class "5-A", while the bar charts label classes "5 - A". Each
        // check uses the format of its own screen.
        Intent classIntent = tap(branch, R.id.details_summary, 0);
        assertEquals("5-A", classIntent.getStringExtra(AppConstant.BUNDLE_CLASS_NAME));

        // With a class name in the intent, the same activity shows the class's gender pie.
        DetailsSummaryActivity schoolClass = Robolectric.buildActivity(DetailsSummaryActivity.class, classIntent).setup().get();
        assertEquals(View.VISIBLE, schoolClass.findViewById(R.id.genderCountPieChart).getVisibility());
        // 5-A: Aarav and Kabir, Diya
        assertEquals(2, entries(schoolClass, R.id.genderCountPieChart));
        // In class mode the title joins the branch and class with " - ".
        assertEquals("Riverside Branch - 5-A", ((TextView) schoolClass.findViewById(R.id.tvBranchName)).getText().toString());
    }

    @Test
    public void attendanceChartOpensTheBranchClassesAndBarsOpenTheDrillDowns() {
        // The attendance chart's x labels are branch names, with Riverside first.
        assertEquals("Riverside Branch", label(activity, R.id.student_present, 0));
        Intent intent = tap(activity, R.id.student_present, 0);
        assertEquals(StudentClassAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        StudentClassAttendanceActivity classes = Robolectric.buildActivity(StudentClassAttendanceActivity.class, intent).setup().get();
        // One bar for each of Riverside's three classes.
        assertEquals(3, entries(classes, R.id.student_present));

        // Entry 1 of the teacher conversation chart is Hillview Branch.
        Intent teachers = tap(activity, R.id.teacher_conversation, 1);
        assertEquals(ClassTeacherAssignment.class.getName(), teachers.getComponent().getClassName());
        assertEquals("Hillview Branch", teachers.getStringExtra(AppConstant.BUNDLE_BRANCH_NAME));
        ClassTeacherAssignment drillDown = Robolectric.buildActivity(ClassTeacherAssignment.class, teachers).setup().get();
        // Hillview's classes 5-A and 6-A, then the teachers of the class tapped
        assertEquals(2, entries(drillDown, R.id.class_conversation));
        // Highlighting class bar 1 swaps in that class's teachers in the same screen. Their bars
        // appear after the main looper is idled.
        DashboardTestSupport.chart(drillDown, R.id.class_conversation).highlightValue(1, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, entries(drillDown, R.id.class_conversation));
        assertEquals("Rahul Mehta", label(drillDown, R.id.class_conversation, 0));
        // Back first returns to the class level, where bar 0 reads "5 - A" again.
        drillDown.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 - A", label(drillDown, R.id.class_conversation, 0));
    }

    @Test
    public void engagementScoresAreTheMeansOfTheirRows() {
        // Riverside's ten teacher rows and nine students' parents (the bar labels are cut to 12 letters)
        assertEquals(71.4f, value(activity, R.id.teacher_engagement_score, "Riverside Br..."), 0.01f);
        assertEquals(70.44f, value(activity, R.id.parent_engagement_score, "Riverside Br..."), 0.01f);
        // the branch's classes: 5-A's teachers 74, 52, 43; its parents 43, 92, 81
        Intent teachers = tap(activity, R.id.teacher_engagement_score, 0);
        assertEquals(56.33f, value(Robolectric.buildActivity(ClassTeacherAssignment.class, teachers).setup().get(),
                R.id.class_conversation, "5 - A"), 0.01f);
        // 5-A's parent mean is (43 + 92 + 81) / 3 = 72.
        Intent parents = tap(activity, R.id.parent_engagement_score, 0);
        assertEquals(72f, value(Robolectric.buildActivity(ParentEngagementScore.class, parents).setup().get(),
                R.id.parent_engagement, "5 - A"), 0.01f);
    }

    @Test
    public void wordCloudOpensTheBranchWordClouds() {
        ImageView wordCloud = activity.findViewById(R.id.imgWordCloud);
        // The image is filled only after its load finishes, and the click is tested only once it
        // has a drawable.
        TestServer.idleUntil(() -> wordCloud.getDrawable() != null);
        wordCloud.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BranchWordCloudActivity.class.getName(), intent.getComponent().getClassName());

        BranchWordCloudActivity clouds = Robolectric.buildActivity(BranchWordCloudActivity.class, intent).setup().get();
        RecyclerView list = clouds.findViewById(R.id.rvWordCloudList);
        // The adapter already holds both branches once the screen is set up.
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows' views and their images appear later. The wait lasts until both children exist
        // and the second one's image has loaded.
        TestServer.idleUntil(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(1).findViewById(R.id.imgWordCloud)).getDrawable() != null);
        // The second row is Hillview Branch.
        assertEquals("Hillview Branch", ((TextView) list.getChildAt(1).findViewById(R.id.tvBranchName)).getText().toString());
    }
}
