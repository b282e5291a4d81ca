// Stand-in for Firebase's FirebaseInstanceId (not served by any registry): the app's push token, made
// here (a random id) and kept in the app's shared preferences; no connection to Google's servers.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private Context context;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Lets the token be kept in the app's preferences (before this it is kept in memory). */
    static synchronized void attach(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    /** The token, made and stored on the first call. */
    public synchronized String getToken() {
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null && prefs.getString(KEY_TOKEN, null) != null) {
            token = prefs.getString(KEY_TOKEN, null);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        if (prefs != null) {
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
