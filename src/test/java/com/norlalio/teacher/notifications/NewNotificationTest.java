/*
 * Drives the new-notification form. The type spinner decides which target controls appear, such as
 * a multi-class chooser, a class with a house, or a group. The categories are reloaded for each
 * type, and compose checks the choices before starting the compose activity. Spinner rows are
 * picked by label through Forms.pick, and error dialogs are read through Forms.message. The whole
 * path is checked once: the composer is built from the recorded intent and sends to the stub
 * server, and its OK result makes the form finish with OK as well.
 */
package com.norlalio.teacher.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NewNotificationActivity;
import com.norlalio.teacher.activities.NewNotificationComposeActivity;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.norlalio.teacher.notifications.Forms.message;
import static com.norlalio.teacher.notifications.Forms.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New notification: type, target, category and template, then the compose screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class NewNotificationTest {

    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    private NewNotificationActivity open(String user, String password) {
        TestServer.signIn(user, password);
        return Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
    }

    private static Spinner spinner(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Picks the type once the first categories are in, and waits for the categories of that type. */
    private static void pickType(Activity activity, String label) {
        // The category rows are replaced after a type change, so the adapter is captured before
        // the pick and the wait detects the replacement by identity.
        Spinner categories = spinner(activity, R.id.spinnerCategory);
        // Waits for the first categories, so the replacement that follows the type pick can be
        // told apart from the first load.
        TestServer.idleUntil(() -> categories.getCount() > 1);
        Object before = categories.getAdapter();
        pick(spinner(activity, R.id.spinnerType), label);
        TestServer.idleUntil(() -> categories.getAdapter() != before);
    }

    private static void compose(Activity activity) {
        activity.findViewById(R.id.buttonCompose).performClick();
        TestServer.idleUntil(() -> true);
    }

    @Test
    public void classNotificationIsComposedAndSent() {
        NewNotificationActivity form = open("teacher1", "teacher123");
        pickType(form, "Classes");
        View classes = form.findViewById(R.id.spinnerClassSectionMulti);
        assertEquals(View.VISIBLE, classes.getVisibility());
        // Waits for the class rows before opening the chooser.
        TestServer.idleUntil(() -> spinner(form, R.id.spinnerClassSection).getCount() > 1);
        classes.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the chooser is class 5-A, which the server records as class id C1.
        shadowOf(chooser).clickOnItem(0); // 5-A
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(spinner(form, R.id.spinnerCategory), "Trip");
        pick(spinner(form, R.id.spinnerNotificationTemplates), "Field trip");
        compose(form);

        // The compose screen is started for a result; its recorded intent carries the picks and is
        // used to build the composer.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        NewNotificationComposeActivity composer = Robolectric.buildActivity(NewNotificationComposeActivity.class,
                started.intent).setup().get();
        // The picked template's title fills the title field.
        assertEquals("Field trip", ((EditText) composer.findViewById(R.id.editTextTitle)).getText().toString());
        ((EditText) composer.findViewById(R.id.editTextText)).setText("Science park on Thursday.");
        composer.findViewById(R.id.buttonSend).performClick();
        TestServer.idleUntil(composer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(composer).getResultCode());

        JsonObject sent = TestServer.store("notifications").getAsJsonArray("sent").get(0).getAsJsonObject();
        assertEquals("ClassLevel", sent.get("BroadcastLevel").getAsString());
        // ClassIDs is a JSON array and is compared as its serialised text.
        assertEquals("[\"C1\"]", sent.get("ClassIDs").toString());
        assertEquals("Trip", sent.get("NotificationCategory").getAsString());
        assertEquals("Science park on Thursday.", sent.get("NotificationText").getAsString());
        // CreatedBy is the id of the teacher who signed in.
        assertEquals("T101", sent.get("CreatedBy").getAsString());

        // Passing the composer's OK result back to the form makes the form finish with OK too.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void missingTypeOrClassIsTold() {
        NewNotificationActivity form = open("teacher1", "teacher123");
        compose(form);
        // Without a type, compose shows an error dialog instead of starting the composer.
        assertEquals(form.getString(R.string.error_msg_type_required), message());

        pickType(form, "Classes");
        compose(form);
        assertEquals(form.getString(R.string.error_msg_select_class), message());
        // Neither failed attempt to compose started an activity.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aCategoryPickedBeforeTheTypeIsKept() {
        NewNotificationActivity form = open("teacher1", "teacher123");
        pick(spinner(form, R.id.spinnerCategory), "Trip");
        // The category pick is kept even though no type has been chosen yet.
        assertEquals("Trip", spinner(form, R.id.spinnerCategory).getSelectedItem());
    }

    @Test
    public void houseNotificationNeedsAHouseOfTheChosenClass() {
        NewNotificationActivity form = open("teacher1", "teacher123");
        pickType(form, "A house");
        pick(spinner(form, R.id.spinnerClassSection), "5-A");
        // For a house notification, picking a class reveals the house spinner.
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinnerHouse).getVisibility());
        compose(form);
        assertEquals(form.getString(R.string.error_msg_select_house), message());

        pick(spinner(form, R.id.spinnerHouse), "Blue House");
        pick(spinner(form, R.id.spinnerCategory), "Event");
        compose(form);
        // The chosen house reaches the composer as the selectedHouse extra.
        assertEquals("Blue House", shadowOf(form).getNextStartedActivity().getStringExtra("selectedHouse"));
    }

    @Test
    public void groupLevelOffersTheGroupsCategories() {
        NewNotificationActivity form = open("principal1", "principal123");
        pickType(form, "A group");
        assertEquals(View.VISIBLE, form.findViewById(R.id.spiennerGroup).getVisibility());
        pick(spinner(form, R.id.spiennerGroup), "Science club");
        pick(spinner(form, R.id.spinnerCategory), "Club");
        // Three rows: the hint and the group's two categories.
        assertEquals(3, spinner(form, R.id.spinnerCategory).getCount()); // hint, Club, Event
    }
}
