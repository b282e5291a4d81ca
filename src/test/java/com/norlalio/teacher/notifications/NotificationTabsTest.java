/*
 * Robolectric tests of the notification tab inside TabMenuActivity, for teacher, principal and
 * school-admin sign-ins. open signs in and starts the menu screen on a tile, and tabs finds the
 * NotificationTabsFragment among its fragments. page lays out the list of one child page, and
 * titles reads the row texts from it. The rows fill from asynchronous requests, so expectTitles
 * keeps polling through TestServer.idleUntil until the whole ordered list matches. The tests cover
 * tab labels per role, the stored copy shown offline, a reload after a RESULT_OK from the
 * new-notification screen, opening details from a row, and answering nudges.
 */
package com.norlalio.teacher.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewNotificationActivity;
import com.norlalio.teacher.activities.NewNudgeConversationActivity;
import com.norlalio.teacher.activities.NotificationDetailsActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.fragments.NotificationTabsFragment;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.model.NudgeNotification;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.norlalio.teacher.notifications.Forms.message;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notification tab: a page per level for each role, the stored copy offline, reloads, and the nudges. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabsTest {

    /**
     * JUnit applies this rule around every test method, and each test instance gets its own
     * TestServer.Reset.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** Signs in and opens the tab screen on the Notification tile. */
    private static TabMenuActivity open(String user, String password, int tile) {
        TestServer.signIn(user, password);
        // The "tab_selection_extra" value picks the menu tile to open on; these tests pass 1 for
        // the teacher and school admin and 2 for the principal.
        return Robolectric.buildActivity(TabMenuActivity.class, new Intent().putExtra("tab_selection_extra", tile))
                .setup().get();
    }

    private static NotificationTabsFragment tabs(TabMenuActivity activity) {
        // Returns the first NotificationTabsFragment the activity's manager holds, and fails if
        // the tab has not been attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationTabsFragment) return (NotificationTabsFragment) f;
        }
        throw new AssertionError("no notification tab");
    }

    private static List<String> tabTexts(TabMenuActivity activity) {
        // getView() stays null until the fragment's view is created, so this relies on open having
        // run setup().
        TabLayout layout = tabs(activity).getView().findViewById(R.id.tab_layout);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a null tab text into "null" instead of throwing.
        for (int i = 0; i < layout.getTabCount(); i++) out.add(String.valueOf(layout.getTabAt(i).getText()));
        return out;
    }

    /** The list of the page at a tab position, laid out. */
    private static RecyclerView page(TabMenuActivity activity, int position) {
        // Child fragments are taken in the order the child manager lists them, which these tests
        // treat as the tab positions.
        Fragment page = tabs(activity).getChildFragmentManager().getFragments().get(position);
        RecyclerView list = page.getView().findViewById(R.id.RecycleView);
        // The list is measured and laid out at a fixed 480 by 4000 so that its rows get view
        // holders. Without a layout pass findViewHolderForAdapterPosition finds no holder, and
        // 4000 is tall enough for every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static List<String> titles(TabMenuActivity activity, int position, int titleId) {
        RecyclerView list = page(activity, position);
        List<String> out = new ArrayList<>();
        // A page with no adapter yet yields an empty list rather than failing, so polling callers
        // simply keep waiting.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // A row outside the laid-out height would have no holder and would throw
            // NullPointerException here.
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(titleId)).getText().toString());
        }
        return out;
    }

    /** Waits until the page at position lists these titles (newest first). */
    private static void expectTitles(TabMenuActivity activity, int position, String... titles) {
        // The full ordered list is compared, so an extra, missing or reordered row keeps the wait
        // going.
        TestServer.idleUntil(() -> titles(activity, position, R.id.note_title_tv).equals(Arrays.asList(titles)));
    }

    /**
     * Teacher case: four tabs, and after the online load the Student page's titles must come back
     * when the screen is rebuilt offline.
     */
    @Test
    public void teacherPagesShowEachLevelAndTheStoredCopyOffline() {
        TabMenuActivity activity = open("teacher1", "teacher123", 1);
        assertEquals(Arrays.asList("Admin", "Principal", "Student", "System"), tabTexts(activity));
        expectTitles(activity, 0, "Staff meeting", "Annual day");
        expectTitles(activity, 1, "Staff meeting", "Annual day");
        expectTitles(activity, 2, "Homework reminder", "Field trip");

        // With the server offline, a fresh activity can only show titles from what the online
        // screen stored.
        TestServer.setOnline(false);
        TabMenuActivity offline = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent().putExtra("tab_selection_extra", 1)).setup().get();
        // The offline start must show the no-internet message.
        assertEquals(offline.getString(R.string.error_msg_no_internet), message());
        List<String> stored = titles(offline, 2, R.id.note_title_tv);
        // Sorted before comparing because only the stored titles are checked, not their order.
        Collections.sort(stored);
        assertEquals(Arrays.asList("Field trip", "Homework reminder"), stored);
    }

    @Test
    public void principalAndSchoolAdminPagesSplitByLevel() {
        // The principal opens on tile 2 and gets Admin, Teacher and Student pages, each with its
        // own titles.
        TabMenuActivity principal = open("principal1", "principal123", 2);
        assertEquals(Arrays.asList("Admin", "Teacher", "Student"), tabTexts(principal));
        expectTitles(principal, 0, "Annual day", "Principals' meeting");
        expectTitles(principal, 1, "Staff meeting");
        expectTitles(principal, 2, "Sports day");

        // Signing in again within the same test switches the session before the admin's screen is
        // built.
        TabMenuActivity admin = open("schooladmin1", "admin123", 1);
        assertEquals(Arrays.asList("Principal", "Broadcast"), tabTexts(admin));
        expectTitles(admin, 0, "Annual day", "Principals' meeting");
        expectTitles(admin, 1, "Annual day", "Principals' meeting");
    }

    @Test
    public void aSentNotificationIsListedOnReturnAndARowOpensItsDetails() {
        TabMenuActivity activity = open("teacher1", "teacher123", 1);
        expectTitles(activity, 2, "Homework reminder", "Field trip");

        // The menu item only starts NewNotificationActivity for a result. The test does not run
        // that screen; it posts the create request itself.
        shadowOf(activity).clickMenuItem(R.id.newNotification);
        ShadowActivity.IntentForResult newNotification = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewNotificationActivity.class.getName(), newNotification.intent.getComponent().getClassName());
        JsonObject body = new JsonObject();
        body.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        body.addProperty("BroadcastLevel", "ClassLevel");
        JsonArray classes = new JsonArray();
        classes.add("C1");
        body.add("ClassID", classes);
        body.addProperty("NotificationTitle", "Parents' evening");
        body.addProperty("NotificationText", "On Friday at six.");
        // The create must report status "0" before the result is fed back, so the reload can find
        // it.
        assertEquals("0", TestServer.post("/notification/CreateNotificationByTeacher", body).get("status").getAsString());
        // Delivering RESULT_OK to the tab screen must reload the Student page, with the new title
        // first.
        shadowOf(activity).receiveResult(newNotification.intent, Activity.RESULT_OK, null);
        expectTitles(activity, 2, "Parents' evening", "Homework reminder", "Field trip");

        // After the insert, row 2 is Field trip, which is N105, and its read-more view opens the
        // details.
        page(activity, 2).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.read_more_tv).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NotificationDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // The started intent must carry the row's Notification under "extra_notification".
        assertEquals("N105", ((Notification) details.intent.getSerializableExtra("extra_notification")).getNotificationID());
    }

    @Test
    public void nudgeAnswersAreStoredAndStartingOneOpensTheConversation() {
        TabMenuActivity activity = open("teacher1", "teacher123", 1);
        // Page 3 holds the nudges; the wait reads their nudge title views until two rows are
        // bound.
        TestServer.idleUntil(() -> titles(activity, 3, R.id.nudge_title_tv).size() == 2);

        // Clicking a nudge row asks through an AlertDialog, and the negative button answers No.
        page(activity, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The first row's response text must change to "Response: No" after the answer goes
        // through.
        TestServer.idleUntil(() -> "Response: No".equals(titles(activity, 3, R.id.nudge_response_tv).get(0)));
        // The server records answers in a nudgeResponses array, and entry 0 is this first answer.
        JsonObject answer = TestServer.store("notifications").getAsJsonArray("nudgeResponses").get(0).getAsJsonObject();
        assertEquals("NU1", answer.get("NotificationID").getAsString());
        assertEquals("No", answer.get("UserResponse").getAsString());

        // The positive answer on the second nudge must start the conversation screen for a result,
        // carrying that nudge.
        page(activity, 3).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewNudgeConversationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("NU2", ((NudgeNotification) started.intent.getSerializableExtra("BUNDLE_NUDGE_NOTIFICATION")).getNotificationID());
        // The second answer must be recorded too, bringing nudgeResponses to two entries.
        TestServer.idleUntil(() -> TestServer.store("notifications").getAsJsonArray("nudgeResponses").size() == 2);
    }
}
