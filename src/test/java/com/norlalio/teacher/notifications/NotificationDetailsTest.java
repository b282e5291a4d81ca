/*
 * Robolectric tests of the notification details screen, driven through TestServer. Each test signs
 * in, and fromList posts to a list endpoint, picks one entry by NotificationID and parses it with
 * Gson into a Notification. open hands that object to NotificationDetailsActivity as the
 * "extra_notification" extra. The tests then check the screen's text views, the intents it starts,
 * the "seen" records in the server's notification store, and the result code it sets on back.
 */
package com.norlalio.teacher.notifications;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.NotificationDetailsActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notification's details: its author sees the sent/read counts, anyone else marks it seen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsTest {

    /**
     * JUnit applies this rule around every test method, and each test instance gets its own
     * TestServer.Reset.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /** The notification with that id from a list endpoint's reply, as the app parses it. */
    static Notification fromList(String path, String listKey, String id) {
        // The id and token are read from shared preferences, so this only works after signIn,
        // which both tests call first.
        JsonObject body = new JsonObject();
        body.addProperty("TeacherId", MyApplication.getInstance().getFromSharedPreference("user_ID"));
        body.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        // If the reply lacks listKey, getAsJsonArray returns null and the loop throws
        // NullPointerException instead of reaching the AssertionError below.
        for (JsonElement e : TestServer.post(path, body).getAsJsonArray(listKey)) {
            if (e.getAsJsonObject().get("NotificationID").getAsString().equals(id)) {
                // Returns the first entry whose NotificationID matches; any later duplicates are
                // ignored.
                return new Gson().fromJson(e, Notification.class);
            }
        }
        // Reached when no entry matches, including an empty list, so a wrong id fails here rather
        // than later inside the activity.
        throw new AssertionError("no notification " + id);
    }

    /**
     * setup() drives the activity through create, start and resume, so its views are bound and its
     * requests are under way before the caller asserts.
     */
    private static NotificationDetailsActivity open(Notification notification) {
        return Robolectric.buildActivity(NotificationDetailsActivity.class,
                new Intent().putExtra("extra_notification", notification)).setup().get();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Author case: N105 comes from teacher1's own sent list, so the counts and the attachment are
     * expected.
     */
    @Test
    public void authorSeesFieldsCountsAndOpensTheAttachment() {
        TestServer.signIn("teacher1", "teacher123");
        NotificationDetailsActivity activity = open(fromList("/notification/GetTeachersSentNotifications",
                "teachersSentNotificationsList", "N105"));

        assertEquals("Field trip", text(activity, R.id.textView_notiTitle));
        assertEquals("5 A", text(activity, R.id.textView_notiClass));
        assertEquals("13 Jun, 2024", text(activity, R.id.textView_notiEventFromDate));
        assertEquals("Science park", text(activity, R.id.textView_notiEventELocation));
        // The end-date view must be gone, not merely blank.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_notiEventEndDate).getVisibility());
        assertEquals("school-rules.txt", text(activity, R.id.textView_Attachment));
        // three pupils of 5-A were sent it, one has read it
        TestServer.idleUntil(() -> activity.findViewById(R.id.layout_notification_count).getVisibility() == View.VISIBLE);
        // The counts are read only after the wait above has seen the count layout become visible.
        assertEquals("3", text(activity, R.id.textView_send_count));
        assertEquals("1", text(activity, R.id.textView_Read_count));

        // The storage permission is granted before the click, so this test covers the path where
        // writing is already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.textView_Attachment).performClick();
        // The viewer is started only after the attachment is handled, so the test polls until a
        // started intent is recorded before taking it.
        TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Only the end of the data URI is checked, so the directory the file is put in does not
        // matter.
        assertTrue(viewer.getData().toString().endsWith("school-rules.txt"));
    }

    /**
     * Reader case: N103 comes from the principal's list, so teacher1 is not its author.
     */
    @Test
    public void otherUserMarksItSeenAndSeesNoCounts() {
        TestServer.signIn("teacher1", "teacher123");
        NotificationDetailsActivity activity = open(fromList("/notification/GetPrincipalNotificationsList",
                "notificationsList", "N103"));

        assertEquals("Staff meeting", text(activity, R.id.textView_notiTitle));
        // The screen sends the seen request itself, so the test polls the server's notification
        // store until it holds a "seen" array.
        TestServer.idleUntil(() -> TestServer.store("notifications").has("seen"));
        // Entry 0 is taken as this screen's record, since no other seen request is made in this
        // test.
        JsonObject seen = TestServer.store("notifications").getAsJsonArray("seen").get(0).getAsJsonObject();
        assertEquals("N103", seen.get("NotificationID").getAsString());
        assertEquals("T101", seen.get("UserID").getAsString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_notification_count).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView_send_count).getVisibility());

        // Back must leave RESULT_OK as the activity's result.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
