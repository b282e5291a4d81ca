package com.norlalio.teacher.conversations;

import android.app.Dialog;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.model.Conversation;
import com.norlalio.teacher.testsupport.TestServer;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the conversation area's tests. */
final class Screens {
    private Screens() {
    }

    /** The signed-in user's conversation with that id as the server lists it (null when not listed). */
    static Conversation conversation(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("TeacherID", MyApplication.getInstance().getFromSharedPreference("user_ID"));
        body.addProperty("userToken", MyApplication.getInstance().getFromSharedPreference("user_token_of_app"));
        for (JsonElement e : TestServer.post("/conversation/GetConversationsListForTeacher", body).getAsJsonArray("conversationList")) {
            if (e.getAsJsonObject().get("ConversationID").getAsString().equals(id)) return new Gson().fromJson(e, Conversation.class);
        }
        return null;
    }


    /** The text of the message dialog showing that is not before (a progress dialog not counted); presses its OK. */
    static String message(Dialog before) {
        TestServer.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getProgressBar() == null;
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = dialog.getContentView().getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
