/*
 * Drives the substitute recommender screen in Robolectric against the stub server. It signs in as
 * a principal, picks an absent teacher and then a weekday through two spinners, and checks the
 * expandable list of that teacher's periods with the free teachers under each. The spinners and
 * the list fill asynchronously, so each step waits on the view state that the previous reply
 * produces. Tapping allocate on a child row should rebuild the list with a new adapter that shows
 * the allotment, and the stub server's dashboards store should hold the saved allocation.
 */
package com.norlalio.teacher.dashboards;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.activity.TeacherRecommenderActivity;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.ganfra.materialspinner.MaterialSpinner;

import static org.junit.Assert.assertEquals;

/** The substitute-teacher recommender: an absent teacher's periods of a day and the teachers free for them. */
@RunWith(RobolectricTestRunner.class)
public class TeacherRecommenderTest {
    /**
     * Resets the stub server around each test, so an allocation stored by one run cannot show up
     * in the next.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void aDayListsThePeriodsWithFreeTeachersAndAllocatingOneIsShownAsAllotted() {
        TestServer.signIn("principal1", "principal123");
        // setup() takes the activity through create, start and resume, and the waits below cover
        // the replies to whatever it sends then.
        TeacherRecommenderActivity activity = Robolectric.buildActivity(TeacherRecommenderActivity.class).setup().get();
        MaterialSpinner teachers = activity.findViewById(R.id.spTeacherList);
        MaterialSpinner days = activity.findViewById(R.id.spDayOfWeek);
        // A count above one means real teachers have arrived beyond the spinner's first row, which
        // the pick of index 1 below depends on.
        TestServer.idleUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() > 1);

        // Asha Rao (first by name) is away on Monday
        teachers.setSelection(1, false); // heard once, at layout, as on a device
        // The day spinner is only shown once a teacher has been picked, so waiting for its
        // visibility keeps the two picks in order.
        TestServer.idleUntil(() -> days.getVisibility() == View.VISIBLE);
        days.setSelection(1, false);
        ExpandableListView periods = activity.findViewById(R.id.lvExp);
        TestServer.idleUntil(() -> periods.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = periods.getExpandableListAdapter();
        // The absent teacher has two periods on that day in the stub data, so two groups are
        // expected.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Period 2 (08:45 - 09:30), class 5-B", text(adapter.getGroupView(0, true, null, periods), R.id.tvPeriod));
        // Vikram Singh teaches 5-B: he comes first
        View vikram = adapter.getChildView(0, 0, false, null, periods);
        assertEquals("Vikram Singh", text(vikram, R.id.tvTeacherName));
        // Before any allocation the allotted label on the group row is hidden.
        assertEquals(View.GONE, adapter.getGroupView(0, true, null, periods).findViewById(R.id.tvAllotted).getVisibility());

        vikram.findViewById(R.id.btnAllocate).performClick();
        // The screen installs a new adapter after the allocation reply, so an identity check
        // against the old adapter tells when the refresh has landed.
        TestServer.idleUntil(() -> periods.getExpandableListAdapter() != adapter);
        View period = periods.getExpandableListAdapter().getGroupView(0, true, null, periods);
        assertEquals("Allotted to Vikram Singh", text(period, R.id.tvAllotted));
        // The child row is taken from the new adapter, because the view fetched before the click
        // does not show the updated state.
        Button allotted = periods.getExpandableListAdapter().getChildView(0, 0, false, null, periods).findViewById(R.id.btnAllocate);
        assertEquals("Allotted", allotted.getText().toString());
        // the server stored the allocation
        JsonObject stored = TestServer.store("dashboards").getAsJsonArray("allocations").get(0).getAsJsonObject();
        // The stored row holds the chosen teacher's id and the weekday's name, not the spinner
        // positions.
        assertEquals("T102", stored.get("Allocated_TeacherID").getAsString());
        assertEquals("Monday", stored.get("DayOfWeek").getAsString());
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
