/*
 * Drives the search form against the test server and checks what it shows. `form` fills the
 * section and class spinners, the date range and the keywords, then presses Search. `results`
 * takes the intent the form started and builds the results screen from it. It also lays out that
 * screen's RecyclerView so that rows get view holders, which `text` then reads. The first test
 * runs three searches, one per section, and follows a conversation row to its details. The second
 * checks the form's validation messages through `Screens.message`. The third binds two
 * conversations into one reused view holder of `SearchResultAdapter` and checks the new badge each
 * time.
 */
package com.norlalio.teacher.conversations;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ConversationDetailsActivity;
import com.norlalio.teacher.activities.SearchActivity;
import com.norlalio.teacher.activities.SearchResultActivity;
import com.norlalio.teacher.adapters.SearchResultAdapter;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: section, class, dates and text give the matching rows; a row opens its details; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own `Reset` rule
     * object.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * A negative section leaves the section spinner as setup left it. The class spinner is set in
     * every call, so the caller controls only the section, dates and keywords.
     */
    private static SearchActivity form(int section, String from, String to, String text) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        if (section >= 0) TestServer.pick(activity.findViewById(R.id.spinnerSearchSection), section);
        TestServer.pick(activity.findViewById(R.id.spinnerClassSection), 0); // 5-A
        ((EditText) activity.findViewById(R.id.editTextFromDate)).setText(from);
        ((EditText) activity.findViewById(R.id.editTextToDate)).setText(to);
        ((EditText) activity.findViewById(R.id.editTextKeywords)).setText(text);
        // Depending on the form's checks, the click either starts the results screen or shows a
        // message dialog. Callers check for one or the other through the returned activity.
        activity.findViewById(R.id.buttonSearch).performClick();
        return activity;
    }

    /** The results screen the form started, once its list is shown. */
    private static RecyclerView results(SearchActivity form) {
        // `getNextStartedActivity` takes the intent off the shadow's queue, so each form's started
        // screen can be read only once.
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the intent is fed into a
        // new controller to build the screen.
        Activity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The adapter is set only once the search reply has been handled, so the list is read only
        // after that.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // A RecyclerView that is not attached to a window never lays itself out. Measuring it at
        // 480×1600 and laying it out creates view holders for the rows that fit, so
        // `findViewHolderForAdapterPosition` returns non-null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * This throws a NullPointerException if the row was not laid out by `results` or is off
     * screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsMatchingRowsAndARowOpensItsDetails() {
        TestServer.signIn("teacher1", "teacher123");
        // Section index 2 gives conversation rows, read through `student_name_tv`. Sections 0 and
        // 1 below give notification rows and assignment rows, each with their own title view.
        RecyclerView conversations = results(form(2, "2024-06-01", "2024-06-30", "HOMEWORK"));
        assertEquals(1, conversations.getAdapter().getItemCount());
        assertEquals("Aarav Sharma", text(conversations, 0, R.id.student_name_tv));
        conversations.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The details screen is started for a result. The list's context is the results activity,
        // so its shadow holds that intent.
        Intent details = shadowOf((Activity) conversations.getContext()).getNextStartedActivityForResult().intent;
        assertEquals(ConversationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The whole `Conversation` travels as a Serializable extra, so the row's model is checked
        // by its id.
        assertEquals("CON1", ((Conversation) details.getSerializableExtra("conversation_extra_flag")).getConversationID());

        RecyclerView notifications = results(form(0, "2024-06-01", "2024-06-30", "trip"));
        assertEquals(1, notifications.getAdapter().getItemCount());
        assertEquals("Field trip", text(notifications, 0, R.id.note_title_tv));

        RecyclerView assignments = results(form(1, "2024-07-01", "2024-07-31", "fractions"));
        assertEquals(1, assignments.getAdapter().getItemCount());
        assertEquals("Fractions worksheet", text(assignments, 0, R.id.title_tv));
    }

    @Test
    public void missingSectionOrClassAndAnEndBeforeTheStartGiveTheirMessages() {
        TestServer.signIn("teacher1", "teacher123");
        // The activity is built without `form`, so no section or class is picked. The first click
        // therefore fails on the missing section.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.buttonSearch).performClick();
        // Passing null makes any showing message dialog count. `Screens.message` presses OK, which
        // closes the dialog, so the next call sees only the new one.
        assertEquals(activity.getString(R.string.error_msg_select_search_section), Screens.message(null));

        // With the section now picked but the class spinner still untouched, the check moves on to
        // the class.
        Spinner section = activity.findViewById(R.id.spinnerSearchSection);
        TestServer.pick(section, 2);
        activity.findViewById(R.id.buttonSearch).performClick();
        assertEquals(activity.getString(R.string.error_msg_select_class), Screens.message(null));

        // The end date comes before the start, and the keywords are empty. Only the date check
        // should fail.
        SearchActivity dates = form(2, "2024-06-30", "2024-06-01", "");
        assertEquals(dates.getString(R.string.error_msg_date_is_greater), Screens.message(null));
        // No results screen may start when the form shows a message.
        assertEquals(null, shadowOf(dates).getNextStartedActivity());
    }

    @Test
    public void aReusedRowOfAnUnreadMessageDropsItsNewBadgeForASentOneWithoutReply() {
        TestServer.signIn("teacher1", "teacher123");
        // The activity serves only as the adapter's context. No search runs in this test.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Gson gson = new Gson();
        // `Gson.fromJson` on a String reads leniently, which is why unquoted names and single
        // quotes parse. This conversation comes from a Student and is unread; the one below is
        // sent by a Teacher and has no reply.
        Conversation unread = gson.fromJson("{From:{Role:'Student',Name:'Aarav'},ReadByReceiver:'NO',RepliedByReceiver:'NO'}", Conversation.class);
        Conversation sent = gson.fromJson("{From:{Role:'Teacher'},To:{Name:'Aarav'},ReadByReceiver:'NO',RepliedByReceiver:'NO'}", Conversation.class);
        SearchResultAdapter adapter = new SearchResultAdapter(activity, Arrays.asList(unread, sent), "Conversation");
        // One holder is created with the first item's view type and then bound to both items in
        // turn. This copies what a RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.new_layout).getVisibility());
        // Rebinding the same holder must hide `new_layout` again. A badge set only when a row is
        // unread would stay VISIBLE here.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.new_layout).getVisibility());
    }
}
