/*
 * Robolectric tests of NewNudgeConversationActivity, which gets a NudgeNotification from
 * firstNudge and sends its conversation text to chosen students. Students are picked in two ways.
 * A class chip leads, after the students' reply, to an AlertDialog chooser. searchAndPick runs
 * SearchStudentActivity as a real activity and feeds its result back with receiveResult.
 * messageShown polls the shown dialogs for a MaterialDialog with a given text and no progress bar,
 * which keeps messages apart from the sending progress dialog. The tests cover failed requests, a
 * reply arriving after the screen is recreated, and each student getting the text with <name>
 * replaced by their name.
 */
package com.norlalio.teacher.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewNudgeConversationActivity;
import com.norlalio.teacher.activities.SearchStudentActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.NudgeNotification;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.norlalio.teacher.notifications.Forms.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nudge conversation: students from class chips and from the search screen each get the personalised text. */
@RunWith(RobolectricTestRunner.class)
public class NudgeConversationTest {

    /**
     * JUnit applies this rule around every test method, and each test instance gets its own
     * TestServer.Reset.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    private static JsonObject body() {
        // Both values come from shared preferences, so body() is only meaningful after signIn.
        JsonObject body = new JsonObject();
        body.addProperty("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
        body.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        return body;
    }

    private static List<String> chips(ChipGroup group) {
        List<String> out = new ArrayList<>();
        // Chip labels are read in child order; a child that is not a Chip would throw
        // ClassCastException.
        for (int i = 0; i < group.getChildCount(); i++) out.add(((Chip) group.getChildAt(i)).getText().toString());
        return out;
    }

    /** Picks students on the search screen by a search text and returns its result to the nudge screen. */
    private static void searchAndPick(Activity nudgeScreen, String text) {
        // The search menu item starts SearchStudentActivity for a result, and its intent is reused
        // to build that screen here.
        shadowOf(nudgeScreen).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult started = shadowOf(nudgeScreen).getNextStartedActivityForResult();
        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class, started.intent).setup().get();
        ((EditText) search.findViewById(R.id.searchStudent)).setText(text);
        // Results fill asynchronously after the text is set. The wait needs an adapter and exactly
        // one match, so a text matching several students would never satisfy it.
        RecyclerView results = search.findViewById(R.id.rvStudentList);
        TestServer.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        // The results list is laid out at 480 by 800 so that row 0 has a view holder to click.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        // Clicking the only result selects it, and Done sets the search screen's result.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        search.findViewById(R.id.btDone).performClick();
        // The search screen's own result code and intent are passed back, so the nudge screen
        // receives whatever Done actually set.
        shadowOf(nudgeScreen).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static NudgeNotification firstNudge() {
        // Element 0 of nudgeNotificationList is taken; an empty list would throw
        // IndexOutOfBoundsException.
        return new Gson().fromJson(TestServer.post("/notification/getNudgeNotification", body())
                .getAsJsonArray("nudgeNotificationList").get(0), NudgeNotification.class);
    }

    private static Intent nudgeIntent(NudgeNotification nudge) {
        return new Intent().putExtra("BUNDLE_NUDGE_NOTIFICATION", nudge);
    }

    /** Waits for a shown message dialog (not a progress dialog) with that text; returns it. */
    private static MaterialDialog messageShown(String text) {
        // A one-slot array lets the lambda record the match, since a lambda cannot assign a local
        // variable.
        MaterialDialog[] found = new MaterialDialog[1];
        TestServer.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Progress dialogs have a progress bar, so requiring null picks only message
                // dialogs. If several match, the last one in the shown list is kept.
                if (d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getProgressBar() == null
                        && text.equals(((MaterialDialog) d).getContentView().getText().toString())) found[0] = (MaterialDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void failedRequestsAreShownAndAFailedSendEnds() {
        TestServer.signIn("teacher1", "teacher123");
        // Both the class-list request and the send request are set to fail before the screen
        // starts.
        TestServer.fail("/GetClassesByTeacherID");
        TestServer.fail("/conversation/CreateConversationByTeacher");
        NewNudgeConversationActivity activity = Robolectric.buildActivity(NewNudgeConversationActivity.class,
                nudgeIntent(firstNudge())).setup().get();
        // The failed class load must show the no-internet message, which is dismissed with its
        // positive button before going on.
        messageShown(activity.getString(R.string.error_msg_no_internet)).getActionButton(DialogAction.POSITIVE).performClick();

        // Search still works after the class load failed, so a student can be picked without any
        // class chips.
        searchAndPick(activity, "Ish");
        activity.findViewById(R.id.buttonSend).performClick();
        // A failed send must show this message.
        messageShown("Some problem in sending your conversation");
        // No progress dialog may still be showing after the failed send.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getProgressBar() != null) assertFalse(d.isShowing());
        }
        // The failed send must finish the screen with RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aReplyAfterTheScreenIsMadeAgainShowsOnTheNewScreen() {
        TestServer.signIn("teacher1", "teacher123");
        ActivityController<NewNudgeConversationActivity> screen = Robolectric.buildActivity(NewNudgeConversationActivity.class,
                nudgeIntent(firstNudge())).setup();
        ChipGroup classes = screen.get().findViewById(R.id.chipGroupClass);
        // The three class chips must be loaded before one is clicked, and the click requests that
        // class's students.
        TestServer.idleUntil(() -> classes.getChildCount() == 3);
        classes.getChildAt(0).performClick();
        Activity old = screen.get();
        screen.recreate(); // e.g. turned while the students' reply is on its way
        // recreate() must produce a new instance, or the owner check below would prove nothing.
        assertNotSame(old, screen.get());
        // The message dialog's context is unwrapped through ContextWrapper layers down to an
        // Activity. That Activity must be the new screen, not the one that was torn down.
        Context owner = messageShown("3 students found in the class").getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(screen.get(), owner);
    }

    @Test
    public void studentsFromAClassAndFromSearchGetThePersonalisedConversation() {
        TestServer.signIn("teacher1", "teacher123");
        // The template is set on the nudge before the intent is built, so the screen receives the
        // <name> form.
        NudgeNotification nudge = firstNudge();
        nudge.setConversationText("Dear parent, is <name> well? We missed <name> this week.");
        NewNudgeConversationActivity activity = Robolectric.buildActivity(NewNudgeConversationActivity.class,
                nudgeIntent(nudge)).setup().get();
        assertEquals("Attendance follow-up", ((TextView) activity.findViewById(R.id.tvConversationTitle)).getText().toString());
        // The conversation text view shows the template with the <name> placeholders still in
        // place.
        assertEquals(nudge.getConversationText(), ((TextView) activity.findViewById(R.id.tvConversationText)).getText().toString());

        ChipGroup classes = activity.findViewById(R.id.chipGroupClass);
        TestServer.idleUntil(() -> classes.getChildCount() == 3);
        classes.getChildAt(0).performClick(); // 5-A
        // the students' reply shows the server's message (through the screen's context) and opens the chooser
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The text of the last MaterialDialog in the shown list is kept, and it must be the
        // students-found message.
        String shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog) shown = ((MaterialDialog) d).getContentView().getText().toString();
        }
        assertEquals("3 students found in the class", shown);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Items 0 and 1 are ticked and confirmed, so two chips must appear in the chosen group.
        shadowOf(chooser).clickOnItem(0);
        shadowOf(chooser).clickOnItem(1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChipGroup chosen = activity.findViewById(R.id.chipGroup);
        TestServer.idleUntil(() -> chosen.getChildCount() == 2);

        // Search adds a third student. Class picks are labelled with " - 5-A", while the searched
        // student shows the name alone.
        searchAndPick(activity, "Ish");
        assertEquals(Arrays.asList("Aarav Sharma - 5-A", "Diya Verma - 5-A", "Ishita Gupta"), chips(chosen));

        // After the send, a MaterialDialog with the success text must become the latest dialog.
        activity.findViewById(R.id.buttonSend).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Conversation Sent Successfully".equals(message()));
        // No progress dialog may still be showing after a successful send.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getProgressBar() != null) assertFalse(d.isShowing());
        }
        // the answer is stored once its request arrives (the nudge fetch above already made the list, empty)
        TestServer.idleUntil(() -> {
            JsonObject stored = TestServer.store("notifications");
            return stored.has("nudgeResponses") && stored.getAsJsonArray("nudgeResponses").size() > 0;
        });
        // The send also answers the nudge with "Done".
        JsonObject done = TestServer.store("notifications").getAsJsonArray("nudgeResponses").get(0).getAsJsonObject();
        assertEquals("NU1", done.get("NotificationID").getAsString());
        assertEquals("Done", done.get("UserResponse").getAsString());

        // Conversations are keyed by the recipient's ID, so a later entry for the same student
        // replaces an earlier one.
        Map<String, JsonObject> sent = new HashMap<>();
        for (JsonElement e : TestServer.post("/conversation/GetConversationsListForTeacher", body()).getAsJsonArray("conversationList")) {
            JsonObject c = e.getAsJsonObject();
            sent.put(c.getAsJsonObject("To").get("ID").getAsString(), c);
        }
        for (String[] student : new String[][]{{"ST01", "Aarav Sharma"}, {"ST02", "Diya Verma"}, {"ST04", "Ishita Gupta"}}) {
            // Each student gets the template with every <name> replaced. For example, ST02 gets
            // "Dear parent, is Diya Verma well? We missed Diya Verma this week."
            assertEquals(nudge.getConversationText().replace("<name>", student[1]), sent.get(student[0]).get("ConversationText").getAsString());
            assertEquals("Attendance follow-up", sent.get(student[0]).get("TemplateName").getAsString());
        }

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the success dialog must finish the screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
