/*
 * Posts a notification with the given title and text that opens the target intent's activity when
 * tapped and then dismisses itself. On Android O and later the channel is created first, because
 * notifications there are dropped without one.
 */
package com.norlalio.teacher.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norlalio.teacher.R;

/**
 * Posts a notification that opens an intent when tapped.
 */
public class NotificationHelper {

    /** The app's notification channel (the push service uses the same). */
    private static final String CHANNEL_ID = "com.norlalio.teacher";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void createNotification(String title, String text, Intent target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this is
            // repeated on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Teacher",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The current time cut down to an int serves as both the notification id and the
        // PendingIntent's request code, so each call posts its own notification. Two calls in the
        // same millisecond share an id, and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already held under the
        // same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
