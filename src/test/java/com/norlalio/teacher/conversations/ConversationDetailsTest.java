/*
 * Tests of the conversation details screen, opened through open() with a conversation and the role
 * of the user who started it as intent extras. They check an empty reply, a reply the server
 * rejects or fails, and reading while offline. Server state is read back with
 * Screens.conversation, and local state from the ConversationDB row saved for the same
 * conversation id. In the offline case the order of steps matters: seed the row, go offline, open
 * the screen, check the row, go online, run the SyncService the app started, then wait for the
 * row's sync flag to clear.
 */
package com.norlalio.teacher.conversations;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ConversationDetailsActivity;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.db.domain.ConversationDB;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.services.SyncService;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen's rules: an empty or failed reply, and reading offline (stored with need_sync, sent later by SyncService). */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailsTest {
    /**
     * JUnit applies this public rule field around every test method.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    /**
     * setup() takes the activity through create, start and resume, so the screen has already acted
     * on both extras when this returns. putExtra only accepts the conversation if Conversation is
     * Serializable or Parcelable.
     */
    private static ConversationDetailsActivity open(Conversation conversation, String initiatedBy) {
        return Robolectric.buildActivity(ConversationDetailsActivity.class, new Intent()
                .putExtra("conversation_extra_flag", conversation).putExtra("image_extra_con", initiatedBy)).setup().get();
    }

    @Test
    public void emptyReplyShakesTheFieldAndSendsNothing() {
        TestServer.signIn("teacher1", "teacher123");
        ConversationDetailsActivity activity = open(Screens.conversation("CON3"), "Principal");
        EditText reply = activity.findViewById(R.id.edittext_reply);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btm_layout).getVisibility());
        // A reply of only spaces must count as empty. The field gets a shake animation, the reply
        // bar stays visible, and the server's replied flag stays "NO".
        reply.setText("   ");
        activity.findViewById(R.id.send).performClick();
        assertNotNull(reply.getAnimation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btm_layout).getVisibility());
        assertEquals("NO", Screens.conversation("CON3").getRepliedByReceiver());
    }

    @Test
    public void readOfflineIsStoredAndSyncedWhenOnline() {
        TestServer.signIn("teacher1", "teacher123");
        Conversation unread = Screens.conversation("CON1");
        // Seeds a local row holding the server copy of CON1 as JSON, so the screen has a stored
        // row to update while offline.
        new ConversationDB("CON1", "T101", new Gson().toJson(unread), false, false, false, false, null, new Date()).save();

        // Going offline before opening means marking CON1 as read can only land in the local row:
        // need_sync is set and its JSON says "YES", while the server still says "NO".
        TestServer.setOnline(false);
        open(unread, "Student");
        ConversationDB row = ConversationDB.find(ConversationDB.class, "conversation_id = ?", "CON1").get(0);
        assertTrue(row.getNeedSync());
        assertEquals("YES", new Gson().fromJson(row.getData(), Conversation.class).getReadByReceiver());
        assertEquals("NO", Screens.conversation("CON1").getReadByReceiver());

        TestServer.setOnline(true);
        // Going back online is expected to start SyncService; the intent is taken from the
        // application's started services.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from that intent
        // and given one start command by hand (flags 0, startId 1).
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // The row is looked up again by id on every poll, because the row object read earlier
        // holds stale values.
        TestServer.idleUntil(() -> !ConversationDB.findById(ConversationDB.class, row.getId()).getNeedSync());
        assertEquals("YES", Screens.conversation("CON1").getReadByReceiver());
        assertFalse(Screens.conversation("CON1").getSeenReceiverDate().isEmpty());
    }

    @Test
    public void aReplyNotSavedIsToldAndCanBeSentAgain() {
        TestServer.signIn("teacher1", "teacher123");
        ConversationDetailsActivity activity = open(Screens.conversation("CON3"), "Principal");
        ((EditText) activity.findViewById(R.id.edittext_reply)).setText("Marks on Monday.");
        // The real token is saved here so it can be put back after the expired one has been tried.
        String token = MyApplication.getInstance().getFromSharedPreference("user_token_of_app");
        MyApplication.getInstance().addToSharedPreference("user_token_of_app", "expired");
        activity.findViewById(R.id.send).performClick();
        // With the expired token the server answers "Invalid token", and the reply bar must stay
        // open so the reply can be sent again.
        assertEquals("Invalid token", Screens.message(null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btm_layout).getVisibility());

        MyApplication.getInstance().addToSharedPreference("user_token_of_app", token);
        TestServer.fail("/conversation/SaveTeacherReplyForConversation");
        // The latest dialog is captured before the second send, while the first error's dialog may
        // still be the latest, and handed to Screens.message.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.error_msg_no_internet), Screens.message(before));
        // A failed save also keeps the reply bar open and leaves the server copy unreplied.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btm_layout).getVisibility());
        assertEquals("NO", Screens.conversation("CON3").getRepliedByReceiver());
    }

    @Test
    public void theSenderOpeningTheirUnreadMessageLeavesItUnread() {
        TestServer.signIn("teacher1", "teacher123");
        Conversation sent = Screens.conversation("CON4"); // T101 to T102, not read yet
        new ConversationDB("CON4", "T101", new Gson().toJson(sent), false, false, false, false, null, new Date()).save();
        // Offline, any read mark could only show up in the local row, which is checked right after
        // opening.
        TestServer.setOnline(false);
        // Opened from the sender's side ("Teacher"), so the stored JSON must keep "NO" as the
        // read-by-receiver value.
        open(sent, "Teacher");
        ConversationDB row = ConversationDB.find(ConversationDB.class, "conversation_id = ?", "CON4").get(0);
        assertEquals("NO", new Gson().fromJson(row.getData(), Conversation.class).getReadByReceiver());
    }
}
