package com.norlalio.teacher.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Short messages to the user: a snack bar on a screen, or the message of a server reply.
 */
public class NotificationUtil {

    private final Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Shows the "message" of a server reply (for a reply that carries no list); nothing when it has none. */
    public void showMessage(JSONObject response) {
        String message = response == null ? "" : response.optString("message");
        if (context != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
