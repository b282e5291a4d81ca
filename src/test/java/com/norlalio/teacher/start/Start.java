package com.norlalio.teacher.start;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.norlalio.teacher.testsupport.TestServer;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the start area's tests. */
final class Start {
    private Start() {
    }

    static void type(EditText field, String text) {
        field.setText(text);
    }

    /** the content of the latest MaterialDialog once it is a message (not a progress dialog) */
    static String message() {
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null
                && ShadowDialog.getLatestDialog().isShowing());
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /** presses OK on the latest message */
    static void ok() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static JsonObject login(String user, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("UserName", user);
        body.addProperty("Password", password);
        return body;
    }
}
