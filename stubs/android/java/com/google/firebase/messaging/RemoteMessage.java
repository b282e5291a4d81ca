// Stand-in for Firebase's RemoteMessage (not served by any registry): a push message, its data map, the
// time it was sent and an optional notification with title and body. toIntent() makes the intent that
// hands it to the app's FirebaseMessagingService, as the push platform does.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String EXTRA_SENT_TIME = "google.sent_time";
    private static final String EXTRA_TITLE = "notification.title";
    private static final String EXTRA_BODY = "notification.body";

    private final Map<String, String> data;
    private final long sentTime;
    private final Notification notification;

    /** title and body both null: a data-only message (getNotification() is null). */
    public RemoteMessage(Map<String, String> data, long sentTime, String title, String body) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
        this.sentTime = sentTime;
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public long getSentTime() {
        return sentTime;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The MESSAGING_EVENT intent carrying this message; set its package or class and start the service. */
    public Intent toIntent() {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra(EXTRA_SENT_TIME, sentTime);
        if (notification != null) {
            intent.putExtra(EXTRA_TITLE, notification.getTitle());
            intent.putExtra(EXTRA_BODY, notification.getBody());
        }
        return intent;
    }

    static RemoteMessage fromIntent(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals(EXTRA_SENT_TIME) && !key.equals(EXTRA_TITLE) && !key.equals(EXTRA_BODY) && extras.getString(key) != null) {
                data.put(key, extras.getString(key));
            }
        }
        return new RemoteMessage(data, extras.getLong(EXTRA_SENT_TIME), extras.getString(EXTRA_TITLE), extras.getString(EXTRA_BODY));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
