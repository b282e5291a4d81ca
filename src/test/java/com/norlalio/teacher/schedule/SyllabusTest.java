/*
 * Drives the syllabus screens under Robolectric against the TestServer fake backend. One test
 * signs in, waits for the syllabus-type tabs and the class, subject and unit list, then opens a
 * unit. It sets one topic's actual start through the date picker and checks both the screen and
 * the server's stored planner record. It then detaches and re-attaches the unit fragment to see
 * its list filled again. The other test expects only the empty text for a user without syllabus.
 * All waits go through TestServer.idleUntil because the data arrives asynchronously, and shown
 * keeps text matches to visible views.
 */
package com.norlalio.teacher.schedule;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.remedial.RemedialSyllabusActivity;
import com.norlalio.teacher.remedial.UnitLevelSyllabusActivity;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The syllabus browser: syllabus-type tabs, classes, subjects and units; a unit's chapters and topics and their dates. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

    /**
     * Declared as a JUnit rule, so it wraps every test method of this class.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** the first shown view under root whose text is text, or null */
    private static View shown(View root, String text) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so text
        // inside a hidden parent never matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is on the exact full text, so callers must pass the whole label, such as the
        // full planned-dates string.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so when two visible views carry the same
            // text, the one earlier in the tree is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Reached for a visible non-group view with other text, or for a group with no matching
        // descendant.
        return null;
    }

    /**
     * One long path from the syllabus list to a topic's dates; each step relies on the screen
     * state the step before leaves.
     */
    @Test
    public void browseToAUnitAndSetATopicsActualStart() {
        TestServer.signIn("teacher1", "teacher123");
        RemedialSyllabusActivity syllabus = Robolectric.buildActivity(RemedialSyllabusActivity.class).setup().get();
        TabLayout tabs = syllabus.findViewById(R.id.tab_layout);
        // The tabs appear only after the server reply is handled, so the count is read after
        // waiting.
        TestServer.idleUntil(() -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Regular", tabs.getTabAt(0).getText().toString());
        assertEquals("Remedial", tabs.getTabAt(1).getText().toString());

        View root = syllabus.getWindow().getDecorView();
        // Waiting for a unit label first means the list has loaded; the class and subject casts
        // below would throw NullPointerException if shown returned null.
        TestServer.idleUntil(() -> shown(root, "Geometry") != null);
        assertEquals("5 - A", ((TextView) shown(root, "5 - A")).getText().toString());
        assertEquals("Mathematics", ((TextView) shown(root, "Mathematics")).getText().toString());
        // Robolectric does not open the next screen; it records the started intent, which is read
        // back next.
        shown(root, "Numbers").performClick();
        Intent intent = shadowOf(syllabus).getNextStartedActivity();
        assertEquals(UnitLevelSyllabusActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is passed on unchanged, so the extras that pick the unit reach the
        // unit screen.
        UnitLevelSyllabusActivity unit = Robolectric.buildActivity(UnitLevelSyllabusActivity.class, intent).setup().get();
        ExpandableListView list = unit.findViewById(R.id.expListView);
        // The adapter is null until the chapter data has arrived.
        TestServer.idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // chapters and topics come in the order of the queries' GROUP BY (by name)
        assertEquals("Factors", ((SyllabusDB) adapter.getGroup(0)).getChapter());
        // getChild(1, 1) is the second topic of the second chapter, the one sorting after the
        // chapter in group 0.
        assertEquals("Place value", ((SyllabusDB) adapter.getChild(1, 1)).getTopic());
        View unitRoot = unit.getWindow().getDecorView();
        TestServer.idleUntil(() -> shown(unitRoot, "Multiples") != null);
        assertEquals("Planned: 2025-06-16 to 2025-06-20", ((TextView) shown(unitRoot, "Planned: 2025-06-16 to 2025-06-20")).getText().toString());

        // the open chapter's topic: its start is 17 June 2025
        ((View) shown(unitRoot, "Multiples").getParent()).findViewById(R.id.tvActualStart).performClick();
        // Clicking the topic row's actual-start field opened a date picker, which Robolectric
        // keeps as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 5 with day 17 is the date named above,
        // and the screen later shows it in year-month-day form.
        picker.updateDate(2025, 5, 17);
        // The picker's date-set callback runs on the positive button, so this click is what hands
        // the chosen date to the screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> shown(unitRoot, "Started: 2025-06-17") != null);
        // The schedule store keeps planner entries keyed by id; PL-C1-3 is the entry behind the
        // topic that was clicked.
        JsonObject stored = TestServer.store("schedule").getAsJsonObject("planner").getAsJsonObject("PL-C1-3");
        assertEquals("2025-06-17", stored.get("ActualStartTime").getAsString());
        // Setting only a start must leave the end absent, so get returns null for it.
        assertNull(stored.get("ActualEndTime"));
        // The started label and the end field sit in the same row, so the end field is looked up
        // from that parent.
        View actuals = (View) shown(unitRoot, "Started: 2025-06-17").getParent();
        assertEquals(unit.getString(R.string.syllabus_set_actual_end),
                ((TextView) actuals.findViewById(R.id.tvActualEnd)).getText().toString());

        // the unit's view made again for the same fragment (as when it comes back from the back stack)
        FragmentManager fragments = unit.getSupportFragmentManager();
        // The unit screen's content is the fragment in R.id.container.
        Fragment shown = fragments.findFragmentById(R.id.container);
        // commitNow applies each transaction at once; detach tears down the fragment's view but
        // keeps the instance, and attach builds a new view.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        // Looked up from the new view, because the earlier list belongs to the destroyed one.
        ExpandableListView again = shown.getView().findViewById(R.id.expListView);
        // Passes only when the rebuilt view gets an adapter again with both chapters.
        TestServer.idleUntil(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void userWithoutSyllabusSeesTheEmptyText() {
        TestServer.signIn("schooladmin1", "admin123");
        RemedialSyllabusActivity syllabus = Robolectric.buildActivity(RemedialSyllabusActivity.class).setup().get();
        // After the empty text shows, the tabs and the progress bar must be GONE, not just
        // INVISIBLE.
        TestServer.idleUntil(() -> syllabus.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, syllabus.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, syllabus.findViewById(R.id.progressBar).getVisibility());
    }
}
