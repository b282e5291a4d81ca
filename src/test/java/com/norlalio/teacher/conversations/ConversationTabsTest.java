/*
 * Tests of the Conversation tab inside TabMenuActivity, which is opened on one of the user's
 * tiles. The helpers are chained: conversations polls until a ConversationTabsFragment has a view,
 * pages waits for the pager's adapter, and list and ids read each page's conversations from the
 * fragment arguments under BUNDLE_CONVERSATION_LIST. Passing an earlier adapter to pages makes it
 * wait for a different one, which is how a reload after an activity result is detected. row
 * switches the pager to a tab, finds the page fragment that holds a conversation id, lays out its
 * RecyclerView, and returns that conversation's row so it can be clicked. The tests cover tabs
 * sorted by role, the offline copy, opening and replying, and a new conversation showing up.
 */
package com.norlalio.teacher.conversations;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ConversationDetailsActivity;
import com.norlalio.teacher.activities.NewConversationActivity;
import com.norlalio.teacher.activities.NewConversationComposeActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.fragments.ConversationTabsFragment;
import com.norlalio.teacher.fragments.FragmentConversation;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.testsupport.TestServer;
import com.norlalio.teacher.util.MultiSelectionSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Conversation tab inside the tab screen: tabs by role, offline copy, details with reply, new conversation. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTabsTest {
    /**
     * JUnit applies this public rule field around every test method.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** the tab screen opened on the Conversation tile (its index among the user's tiles) */
    private static TabMenuActivity tabScreen(int tile) {
        // The tile index depends on the signed-in user's tiles: the teacher's Conversation tile is
        // 2, the principal's is 3.
        return Robolectric.buildActivity(TabMenuActivity.class, new Intent().putExtra("tab_selection_extra", tile)).setup().get();
    }

    private static ConversationTabsFragment conversations(TabMenuActivity activity) {
        // The fragment is attached some time after setup, so this polls until it is found, then
        // looks it up once more to return it.
        TestServer.idleUntil(() -> find(activity) != null);
        return find(activity);
    }

    private static ConversationTabsFragment find(TabMenuActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view exists counts, so one that is added but not yet created
            // is skipped.
            if (f instanceof ConversationTabsFragment && f.getView() != null) return (ConversationTabsFragment) f;
        }
        return null;
    }

    /** the pager's adapter once the lists are loaded (another one than before) */
    private static FragmentStatePagerAdapter pages(ConversationTabsFragment tabs, PagerAdapter before) {
        ViewPager pager = tabs.getView().findViewById(R.id.pager);
        // With before set to null, any adapter will do; passing the previous adapter waits until
        // the pager has been given a new one.
        TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter() != before);
        return (FragmentStatePagerAdapter) pager.getAdapter();
    }

    @SuppressWarnings("unchecked")
    private static List<Conversation> list(FragmentStatePagerAdapter pages, int tab) {
        // The list comes from the arguments of the fragment that getItem returns, so the fragment
        // never has to be attached. The unchecked cast relies on the adapter storing a
        // List<Conversation> there.
        return (List<Conversation>) pages.getItem(tab).getArguments().getSerializable("BUNDLE_CONVERSATION_LIST");
    }

    private static List<String> ids(FragmentStatePagerAdapter pages, int tab) {
        List<String> ids = new ArrayList<>();
        // Keeps the list's order, so the assertions below check sort order as well as membership.
        for (Conversation c : list(pages, tab)) ids.add(c.getConversationID());
        return ids;
    }

    private static List<String> labels(ConversationTabsFragment tabs) {
        TabLayout layout = tabs.getView().findViewById(R.id.tab_layout);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) labels.add(layout.getTabAt(i).getText().toString());
        return labels;
    }

    @Test
    public void tabsSortTheConversationsByTheOtherPartysRole() {
        TestServer.signIn("teacher1", "teacher123");
        // The tabs are named after the other party's role, so the same conversation shows on both
        // sides. For example, CON3 is in the teacher's Principal tab and in the principal's
        // Teacher tab.
        ConversationTabsFragment tabs = conversations(tabScreen(2));
        assertEquals(Arrays.asList("Principal", "Teacher", "Student", "Staff"), labels(tabs));
        FragmentStatePagerAdapter pages = pages(tabs, null);
        assertEquals(Arrays.asList("CON3"), ids(pages, 0));
        assertEquals(Arrays.asList("CON4"), ids(pages, 1));
        // CON2 is listed before CON1, so the order within a tab is part of what is checked.
        assertEquals(Arrays.asList("CON2", "CON1"), ids(pages, 2));
        assertEquals(Arrays.asList("CON5"), ids(pages, 3));

        // A second sign-in in the same test; a new tab screen is built for the principal, and that
        // screen has no Principal tab.
        TestServer.signIn("principal1", "principal123");
        tabs = conversations(tabScreen(3));
        assertEquals(Arrays.asList("Teacher", "Student", "Staff"), labels(tabs));
        pages = pages(tabs, null);
        assertEquals(Arrays.asList("CON6", "CON3"), ids(pages, 0));
        assertEquals(Arrays.asList("CON7"), ids(pages, 1));
        assertEquals(Arrays.asList("CON8"), ids(pages, 2));
    }

    @Test
    public void offlineTheTabsShowTheStoredCopy() {
        TestServer.signIn("teacher1", "teacher123");
        // A first online load runs before the server copy is changed.
        pages(conversations(tabScreen(2)), null);
        // the server's copy changes: read elsewhere
        JsonObject read = new JsonObject();
        read.addProperty("UserID", "T101");
        read.addProperty("ConversationMessageId", "CON1");
        read.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        // Marks CON1 read directly on the server, using the signed-in user's token, so the server
        // copy and the earlier copy now differ.
        TestServer.post("/conversation/UpdateConversationReadStatus", read);

        TestServer.setOnline(false);
        TabMenuActivity offline = tabScreen(2);
        // Offline, the screen reports no internet yet still fills its tabs.
        assertEquals(offline.getString(R.string.error_msg_no_internet), Screens.message(null));
        FragmentStatePagerAdapter pages = pages(conversations(offline), null);
        assertEquals(Arrays.asList("CON3"), ids(pages, 0));
        assertEquals(Arrays.asList("CON5"), ids(pages, 3));
        // The CON1 entry must still say "NO", which shows the tabs come from the copy taken before
        // the server changed rather than from the server.
        for (Conversation c : list(pages, 2)) {
            if (c.getConversationID().equals("CON1")) assertEquals("NO", c.getReadByReceiver());
        }
    }

    /** the row of a conversation in the tab's page, laid out */
    private static View row(ConversationTabsFragment tabs, int tab, String id) {
        ViewPager pager = tabs.getView().findViewById(R.id.pager);
        // Selecting the tab makes the pager create that page; the loop below waits until a page
        // holding the id has a view.
        pager.setCurrentItem(tab);
        TestServer.idleUntil(() -> page(tabs, id) != null);
        RecyclerView list = page(tabs, id).getView().findViewById(R.id.recycleView);
        // A RecyclerView only binds view holders once it is measured and laid out; the fixed 480
        // by 1600 size gives it room for its rows. Without this, findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<Conversation> conversations = list(page(tabs, id));
        for (int i = 0; i < conversations.size(); i++) {
            // Takes the position in the arguments list to be the adapter position of the same
            // conversation.
            if (conversations.get(i).getConversationID().equals(id)) return list.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError("no row " + id);
    }

    @SuppressWarnings("unchecked")
    private static List<Conversation> list(Fragment page) {
        return (List<Conversation>) page.getArguments().getSerializable("BUNDLE_CONVERSATION_LIST");
    }

    private static FragmentConversation page(ConversationTabsFragment tabs, String id) {
        // Pages are children of the tabs fragment, so they are searched in its child fragment
        // manager, not the activity's.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentConversation && f.getView() != null) {
                // Pages are matched by the conversation they hold, because the fragment manager
                // does not say which tab a page belongs to.
                for (Conversation c : list(f)) if (c.getConversationID().equals(id)) return (FragmentConversation) f;
            }
        }
        return null;
    }

    @Test
    public void openingAnUnreadOneMarksItReadAndAReplyIsSavedShownAndReloadsTheList() {
        TestServer.signIn("teacher1", "teacher123");
        TabMenuActivity screen = tabScreen(2);
        ConversationTabsFragment tabs = conversations(screen);
        PagerAdapter before = pages(tabs, null);
        row(tabs, 2, "CON1").performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConversationDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The details screen is started for a result with request code 1011.
        assertEquals(1011, started.requestCode);

        ConversationDetailsActivity details = Robolectric.buildActivity(ConversationDetailsActivity.class, started.intent).setup().get();
        // Opening the unread conversation is expected to mark it read on the server; this polls
        // until that has happened.
        TestServer.idleUntil(() -> "YES".equals(Screens.conversation("CON1").getReadByReceiver()));
        ((EditText) details.findViewById(R.id.edittext_reply)).setText("Sure, I will send it today.");
        details.findViewById(R.id.send).performClick();
        // Once the reply is saved, the reply card shows its text and the reply bar is hidden.
        TestServer.idleUntil(() -> details.findViewById(R.id.repley_card).getVisibility() == View.VISIBLE);
        assertEquals("Sure, I will send it today.", ((TextView) details.findViewById(R.id.replyer_reply)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.btm_layout).getVisibility());
        assertEquals("Sure, I will send it today.", Screens.conversation("CON1").getReceiverReply());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Hands the details screen's result back to the tab screen, and pages(tabs, before) then
        // waits for the list to be reloaded.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        for (Conversation c : list(pages(tabs, before), 2)) {
            if (c.getConversationID().equals("CON1")) assertEquals("YES", c.getRepliedByReceiver());
        }
    }

    @Test
    public void aNewConversationToStudentsOfAClassAppearsInTheList() {
        TestServer.signIn("teacher1", "teacher123");
        TabMenuActivity screen = tabScreen(2);
        ConversationTabsFragment tabs = conversations(screen);
        PagerAdapter before = pages(tabs, null);
        // The new-conversation form is opened from the options menu and started for a result.
        shadowOf(screen).clickMenuItem(R.id.startConversation);
        Intent formIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(NewConversationActivity.class.getName(), formIntent.getComponent().getClassName());

        NewConversationActivity form = Robolectric.buildActivity(NewConversationActivity.class, formIntent).setup().get();
        TestServer.pick(form.findViewById(R.id.spinnerToList), 0); // Students
        TestServer.pick(form.findViewById(R.id.spinnerClassSection), 0); // 5-A
        MultiSelectionSpinner recipients = form.findViewById(R.id.spinnerStudent);
        NewConversationTest.chooseFirstRecipient(recipients); // Aarav Sharma
        // Ticks a second recipient, at index 1, next to the first.
        recipients.onClick(null, 1, true); // Diya Verma
        TestServer.pick(form.findViewById(R.id.spinnerCommunicationCategories), 0); // Academics
        TestServer.pick(form.findViewById(R.id.spinnerConversationTemplates), 0); // Good progress
        NewConversationComposeActivity compose = NewConversationTest.compose(form);
        NewConversationTest.send(compose);
        // Each recipient gets a separate conversation with their own name merged into the
        // template, numbered CONV-1 and CONV-2 in the order they were chosen.
        assertEquals("Dear parent, Aarav Sharma is doing well in class. Keep it up!", Screens.conversation("CONV-1").getConversationText());
        assertEquals("Dear parent, Diya Verma is doing well in class. Keep it up!", Screens.conversation("CONV-2").getConversationText());

        // The compose screen's result is passed back to the form, which must then set RESULT_OK
        // itself for the tab screen to reload.
        shadowOf(form).receiveResult(compose.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(screen).receiveResult(formIntent, Activity.RESULT_OK, null);
        // The new conversations come first, newest first, ahead of the older CON2 and CON1.
        assertEquals(Arrays.asList("CONV-2", "CONV-1", "CON2", "CON1"), ids(pages(tabs, before), 2));
    }
}
