/*
 * Checks push handling: a message with title and body becomes one notification whose tap opens the
 * home screen, and a data-only message shows nothing. A refreshed push token is saved locally and
 * then sent with the next sign-in. Messages are built as RemoteMessage intents and handed to the
 * messaging service through Robolectric's service controller. Notifications are read back from the
 * shadow NotificationManager.
 */
package com.norlalio.teacher.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.MainActivity;
import com.norlalio.teacher.activities.SignInActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.fcm.MyFirebaseInstanceIdService;
import com.norlalio.teacher.fcm.MyFirebaseMassagingService;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void aPushedMessageBecomesANotificationThatOpensHome() throws Exception {
        // The message has a title and a body and no data entries.
        Intent push = new RemoteMessage(Collections.<String, String>emptyMap(), 1000L,
                "Sports day", "Sports day is on Friday").toIntent();
        // create then startCommand runs the service's lifecycle with the push intent; 0 is the
        // flags and 1 the start id.
        Robolectric.buildService(MyFirebaseMassagingService.class, push).create().startCommand(0, 1);

        Context app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification, so the message is not shown twice.
        assertEquals(1, shown.size());
        assertEquals("Sports day", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports day is on Friday", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The content intent is what a tap fires, and it must start an activity.
        PendingIntent tap = shown.get(0).contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        // A PendingIntent sent this way records its start on the application's shadow, not on any
        // activity.
        tap.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyPushIsTakenWithoutANotification() {
        // Only a data entry, with no title or body.
        Intent push = new RemoteMessage(Collections.singletonMap("tile", "Notification"), 1000L, null, null).toIntent();
        Robolectric.buildService(MyFirebaseMassagingService.class, push).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        // size counts the notifications posted, so a data-only push must leave none.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aRefreshedTokenIsStoredAndSentAtSignIn() {
        // Starting the token service saves the current token under fcm_token_of_user.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, MyApplication.getInstance().getFromSharedPreference("fcm_token_of_user"));

        // No sign-in has happened yet, so the token sent below can only come from the preference
        // saved above.
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.username)).setText("teacher2");
        ((EditText) signIn.findViewById(R.id.password)).setText("teacher234");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The foundation store gets its logins entry only after the sign-in request reaches the
        // server.
        TestServer.idleUntil(() -> TestServer.store("foundation").has("logins"));
        JsonArray logins = TestServer.store("foundation").getAsJsonArray("logins");
        // The first recorded login carries the saved token as FcmTokenID.
        assertEquals(token, logins.get(0).getAsJsonObject().get("FcmTokenID").getAsString());
    }
}
