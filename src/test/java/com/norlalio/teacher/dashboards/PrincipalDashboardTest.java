/*
 * Tests the principal's branch dashboard in `TabMenuActivity` and the drill-down screens its
 * charts open. The `@Before` method opens the dashboard through `DashboardTestSupport` and waits
 * until seven chart containers have entries and both count texts are filled, so each test starts
 * from loaded figures. Tests read charts with the support helpers and tap entries to get the
 * started intent. They then build that intent's activity with Robolectric and check its charts.
 * Some tests first change what the screens will see: they save attendance through
 * `TestServer.post`, blank fields of a stored `DashboardDB` reply, store an expired token, or make
 * a route fail with `TestServer.fail`.
 */
package com.norlalio.teacher.dashboards;

import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewConversationComposeActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.activity.ClassTeacherAssignment;
import com.norlalio.teacher.charts.activity.ParentEngagementScore;
import com.norlalio.teacher.charts.activity.TeacherRecommenderActivity;
import com.norlalio.teacher.charts.model.AttendanceDaywise;
import com.norlalio.teacher.charts.ui.dashboard.TrendsViewModel;
import com.norlalio.teacher.charts.utils.AppConstant;
import com.norlalio.teacher.db.domain.DashboardDB;
import com.norlalio.teacher.model.DataState;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.norlalio.teacher.dashboards.DashboardTestSupport.chart;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.entries;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.tap;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.text;
import static com.norlalio.teacher.dashboards.DashboardTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The principal's branch dashboard (Summary and Details tabs) and its drill-down screens. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalDashboardTest {
    /**
     * Each test gets its own rule instance from JUnit.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();
    /**
     * Set anew by `openDashboard` before each test.
     */
    private TabMenuActivity activity;

    @Before
    public void openDashboard() {
        // Tab extra 0 opens the Dashboard tile, which is the principal's first tile.
        activity = DashboardTestSupport.openDashboard("principal1", "principal123");
        // The containers whose charts must hold data before any test runs.
        final int[] charts = {R.id.parent_promptness, R.id.teacher_promptness, R.id.parent_conversation,
                R.id.parent_engagement_score, R.id.teacher_assignment, R.id.teacher_conversation, R.id.teacher_engagement_score};
        // `entries` gives 0 while a chart's data is null. The condition holds only once every
        // listed chart has entries and both count texts have been set.
        TestServer.idleUntil(() -> {
            for (int id : charts) if (entries(activity, id) == 0) return false;
            return !text(activity, R.id.student_present, R.id.tvStudentCount).isEmpty()
                    && !text(activity, R.id.summary_report, R.id.tvStudentCount).isEmpty();
        });
    }

    @Test
    public void summaryShowsTheBranchAndPullToRefreshFetchesItAgain() throws Exception {
        // Riverside Branch: 9 students, 4 teachers, classes 5-A, 5-B and 6-A; only 5-A has today's attendance
        assertEquals("9", text(activity, R.id.summary_report, R.id.tvStudentCount));
        // Teacher count for the branch, as given by the preceding comment.
        assertEquals("4", text(activity, R.id.summary_report, R.id.tvTeacherCount));
        // One summary entry for each of the branch's three classes.
        assertEquals(3, entries(activity, R.id.summary_report));
        // 9 students, minus the 3 of 5-A marked today, leaves 6 pending.
        assertEquals("6", text(activity, R.id.student_present, R.id.tvAttendancePending));
        assertEquals(3, entries(activity, R.id.teacher_assignment));
        // One bar per class in each of these charts.
        assertEquals(3, entries(activity, R.id.parent_engagement_score));
        // a class's engagement score is the mean of its rows: 5-A's parents 43, 92, 81; its teachers 74, 52, 43
        assertEquals(72f, value(activity, R.id.parent_engagement_score, "5 - A"), 0.01f);
        // The 0.01 tolerance is needed because 169 / 3 = 56.333… repeats and cannot be compared
        // exactly.
        assertEquals(56.33f, value(activity, R.id.teacher_engagement_score, "5 - A"), 0.01f);
        ImageView wordCloud = activity.findViewById(R.id.imgWordCloud);
        // The word cloud image arrives after the charts, so the test waits for its drawable
        // separately.
        TestServer.idleUntil(() -> wordCloud.getDrawable() != null);

        // 5-B's attendance is marked meanwhile; pulling to refresh fetches the figures again
        JsonObject body = new JsonObject();
        // The save uses the signed-in session's token, the one read back from shared preferences.
        body.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        body.addProperty("BranchID", "BR1");
        body.addProperty("ClassID", "C2");
        // Today's date in the default time zone, matching "today's attendance" on the dashboard.
        body.addProperty("AttendanceDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JsonArray marks = new JsonArray();
        for (String student : new String[]{"ST04", "ST05", "ST06"}) {
            JsonObject mark = new JsonObject();
            mark.addProperty("StudentID", student);
            mark.addProperty("AttendanceStatus", "P");
            marks.add(mark);
        }
        body.add("Attendance", marks);
        // A status of "0" means the server accepted the save. A refused request answers "1", as
        // another test below shows.
        assertEquals("0", TestServer.post("/attendance/SaveAttendance", body).get("status").getAsString());
        // Calls the layout's refresh listener directly, the same call a pull gesture ends in.
        DashboardTestSupport.pullToRefresh(activity);
        // With 5-B's three students now marked too, pending drops from 6 to 3. The refreshed
        // figures are shown only once the text reads "3".
        TestServer.idleUntil(() -> text(activity, R.id.student_present, R.id.tvAttendancePending).equals("3"));
    }

    @Test
    public void tappingAClassOpensItsTeachersAndSendMessageOpensTheComposeScreen() {
        // Bar 0 of the class chart is 5-A.
        Intent intent = tap(activity, R.id.teacher_assignment, 0);
        assertEquals(ClassTeacherAssignment.class.getName(), intent.getComponent().getClassName());
        assertEquals("5 - A", intent.getStringExtra(AppConstant.BUNDLE_CLASS_NAME));
        // The chart type travels with the class name, so the drill-down knows which figure to
        // plot.
        assertEquals(AppConstant.TeacherChartType.ASSIGNMENT, intent.getSerializableExtra(AppConstant.BUNDLE_DATA_TYPE));

        ClassTeacherAssignment teachers = Robolectric.buildActivity(ClassTeacherAssignment.class, intent).setup().get();
        // the three teachers of 5-A, each with a bar
        assertEquals(3, entries(teachers, R.id.class_conversation));
        // The teachers' order is not fixed, so the first bar may be any of the three.
        String name = DashboardTestSupport.label(teachers, R.id.class_conversation, 0);
        assertTrue(Arrays.asList("Asha Rao", "Vikram Singh", "Meera Iyer").contains(name));

        // Highlighting a teacher's bar opens an AlertDialog for a message. Its EditText is found
        // by walking the dialog's decor view.
        chart(teachers, R.id.class_conversation).highlightValue(0, 0, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Please meet me today");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The compose screen is started only after the main looper runs the click's queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(teachers).getNextStartedActivity();
        assertEquals(NewConversationComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("Please meet me today", compose.getStringExtra("message"));
        // Names and ids are passed as two parallel lists. The check below requires the id to sit
        // at the same index as the name in the fixture lists, so the name and id belong to the
        // same teacher.
        assertEquals(Arrays.asList(name), compose.getSerializableExtra("selectedStudentName"));
        List<?> ids = (List<?>) compose.getSerializableExtra("selectedStudent");
        assertEquals(Arrays.asList("Asha Rao", "Vikram Singh", "Meera Iyer").indexOf(name),
                Arrays.asList("T101", "T102", "T103").indexOf(ids.get(0)));
    }

    @Test
    public void tappingAClassOpensItsParents() {
        // Bar 0 of the parent conversation chart is also 5-A.
        Intent intent = tap(activity, R.id.parent_conversation, 0);
        assertEquals(ParentEngagementScore.class.getName(), intent.getComponent().getClassName());
        assertEquals("5 - A", intent.getStringExtra(AppConstant.BUNDLE_CLASS_NAME));

        // The controller is kept so the screen can be recreated later in this test.
        ActivityController<ParentEngagementScore> controller = Robolectric.buildActivity(ParentEngagementScore.class, intent).setup();
        ParentEngagementScore parents = controller.get();
        // one bar per student of 5-A whose parents had a conversation
        int bars = entries(parents, R.id.parent_engagement);
        // 5-A has three students, but only students whose parents had a conversation get a bar. So
        // between one and three bars appear.
        assertTrue(bars > 0 && bars <= 3);
        for (int i = 0; i < bars; i++) {
            String student = DashboardTestSupport.label(parents, R.id.parent_engagement, i);
            assertTrue(student, Arrays.asList("Aarav Sharma", "Diya Verma", "Kabir Nair").contains(student));
        }
        // after the screen is recreated (the device turned), Back still closes it
        controller.recreate();
        // `controller.get()` returns the new instance after `recreate`, so Back is sent to the
        // rebuilt screen.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aClassDrillDownLeavesOutRowsWithBlankFigures() {
        // the stored replies carry a row of 5-A with blank figures: Aarav's parents, and Asha Rao (T101)
        blank("/user/getParentEngagementScoreToDashboard", "Conversation_Initiated_Count", "Parent_Engagement_Score");
        // The teacher reply for the same class gets all three of its figures blanked.
        blank("/user/getTeacherClassEngagementScoreToDashboard", "Assignment_Count", "Conversation_Initiated_Count", "Teacher_Engagement_Score");
        // Each chart type reads a different figure, so every one must drop the blank row. With
        // three rows for 5-A and one blanked, each drill-down shows 2 bars.
        for (AppConstant.ParentChartType type : AppConstant.ParentChartType.values()) {
            // The intent is built by hand with only the class name and type, so the drill-down
            // reads the stored replies instead of a tap's extras.
            Intent intent = new Intent().putExtra(AppConstant.BUNDLE_CLASS_NAME, "5 - A").putExtra(AppConstant.BUNDLE_DATA_TYPE, type);
            assertEquals(2, entries(Robolectric.buildActivity(ParentEngagementScore.class, intent).setup().get(), R.id.parent_engagement));
        }
        for (AppConstant.TeacherChartType type : AppConstant.TeacherChartType.values()) {
            Intent intent = new Intent().putExtra(AppConstant.BUNDLE_CLASS_NAME, "5 - A").putExtra(AppConstant.BUNDLE_DATA_TYPE, type);
            assertEquals(2, entries(Robolectric.buildActivity(ClassTeacherAssignment.class, intent).setup().get(), R.id.class_conversation));
        }
    }

    /** Blanks the fields of the first row (5-A's) of a stored dashboard reply. */
    private static void blank(String chart, String... fields) {
        // Looks up the row stored under this chart name; if none is stored, `get(0)` throws.
        DashboardDB row = DashboardDB.find(DashboardDB.class, "chart_name = ?", chart).get(0);
        JsonArray rows = new JsonParser().parse(row.getJsonData()).getAsJsonArray();
        // `addProperty` replaces a field that already exists, so each named figure becomes an
        // empty string.
        for (String field : fields) rows.get(0).getAsJsonObject().addProperty(field, "");
        // Saved back so that drill-down screens reading the stored reply see the blanks.
        row.setJsonData(rows.toString());
        row.save();
    }

    @Test
    public void aRefreshThatTheServerRefusesKeepsTheStoredFigures() throws Exception {
        // the token has expired: the server answers {"status":"1","message":"Invalid token"}
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired");
        // A one-element array lets the lambda set a flag that the waiting condition can read.
        boolean[] answered = {false};
        // The listener runs for every finished request, so `|=` keeps the flag set once the
        // parent-score request has finished, whatever else finishes after it.
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> answered[0] |= request.getUrl().endsWith("/user/getParentEngagementScoreToDashboard"));
        DashboardTestSupport.pullToRefresh(activity);
        // Waits until the refused refresh has been answered before checking the stored figures.
        TestServer.idleUntil(() -> answered[0]);
        ParentEngagementScore parents = Robolectric.buildActivity(ParentEngagementScore.class,
                tap(activity, R.id.parent_conversation, 0)).setup().get();
        // The drill-down still has bars, so the refused refresh did not wipe what was stored.
        assertTrue(entries(parents, R.id.parent_engagement) > 0);
    }

    @Test
    public void aFailedTrendRequestPostsItsError() {
        TestServer.fail("/user/getExceptionLowestBranchwiseDaywise");
        // The view model is made directly, outside any screen. The LiveData is taken before the
        // request so the posted state can be watched.
        TrendsViewModel trends = new TrendsViewModel();
        LiveData<DataState<AttendanceDaywise>> state = trends.initExceptionAttendanceBranchwiseDaywise();
        trends.getAttendanceDayWiseFromWebApi(activity, "/user/getExceptionLowestBranchwiseDaywise", null);
        // The wait ends only when a state carrying an exception has been posted.
        TestServer.idleUntil(() -> state.getValue() != null && state.getValue().getException() != null);
    }

    @Test
    public void detailsTabShowsTheTrendsAndTheMenuOpensTheRecommender() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        TestServer.idleUntil(() -> entries(activity, R.id.chartAttendanceGenderMonthwise) > 0
                && entries(activity, R.id.chartExceptionLowestBranchwiseMonthwise) > 0
                && entries(activity, R.id.branchCategoryDayWiseAttendance) > 0
                && entries(activity, R.id.branchGenderDayWiseAttendance) > 0
                && entries(activity, R.id.chartExceptionAttendanceBranchwiseDaywise) > 0);
        // boys and girls present per month, one point a month in each line
        assertEquals(2, chart(activity, R.id.chartAttendanceGenderMonthwise).getData().getDataSetCount());
        // Highlighting the first month's point shows a toast. The pattern expects each figure
        // followed by ", ", including after the last one.
        chart(activity, R.id.chartAttendanceGenderMonthwise).highlightValue(0, 0, true);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Boys - [0-9.]+, Girls - [0-9.]+, "));

        // The options menu item opens the teacher recommender screen.
        shadowOf(activity).clickMenuItem(R.id.menuUnalocatedTeacher);
        assertEquals(TeacherRecommenderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first EditText found depth-first, or null if the tree has none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
