/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived hands each message
 * that has a notification part to sendNotification, which builds an intent for MainActivity,
 * creates a high-importance channel on Android O and later, and posts the notification through one
 * of the two getNotificationBuilder overloads. sendNotification1 is a second path: it opens
 * TabMenuActivity on the tab named by the message's "tile" data, then records the notification id
 * in shared preferences under a tile-and-teacher key through setupNotificationIds and
 * saveNotificationIdsToPreference. The channelID field is shared state that both builders read, so
 * it has to be set before a builder is created.
 */
package com.norlalio.teacher.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.MainActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MyFirebaseMassagingService extends FirebaseMessagingService {


    private static final String TAG = MyFirebaseMassagingService.class.getSimpleName();
    /**
     * Channel id read by both builder overloads; it is assigned only in the Android O branch of
     * sendNotification, so on older versions the builders get whatever it already holds, which
     * platforms without channels ignore.
     */
    String channelID;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() != null)
            sendNotification(remoteMessage);
    }

    private void sendNotification1(RemoteMessage remoteMessage) {


        Intent intent = new Intent(this, TabMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.e("Payload body:==>",remoteMessage.getData().toString());
        // The "tile" data value picks which tab TabMenuActivity opens, through the index stored in
        // the tile map; a missing value leaves the extra unset.
        String tile = remoteMessage.getData().get("tile");
        if (tile!=null) {
            intent.putExtra("tab_selection_extra", getIndexForNotification(tile));
        } else {
            Log.e(TAG, "Key null");
        }
        intent.putExtra("google.sent_time", remoteMessage.getSentTime());
        String toId =  null;
        toId = remoteMessage.getData().get("toId");
        if (toId != null)
            intent.putExtra("toId", toId);

        // A per-millisecond action makes each intent differ under Intent.filterEquals, so a new
        // PendingIntent is not merged with one still pending for an earlier message.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // The request code is random in 1..999 from getRandomNumber; FLAG_ONE_SHOT lets this
        // PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getRandomNumber(), intent, PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ring_song))
                .setContentIntent(pendingIntent);


        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps only its low 32 bits, which gives a fresh id
        // each millisecond so earlier notifications are not replaced.
        int notificationId = (int) System.currentTimeMillis();

        manager.notify(notificationId, notificationBuilder.build());


        // The notification id is recorded only when the message names a recipient, so that it can
        // later be found under the tile and that id.
        if(toId !=null) {
            Log.e(TAG, "Teacher Id is " + toId);
            setupNotificationIds(tile, notificationId, toId);
        }
        else {
            Log.e(TAG, "Teacher Id is null");
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("My Call");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One clock-based value serves as both the PendingIntent request code and the notification
        // id, so successive messages neither share an intent nor replace each other's
        // notification.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; channelID must be assigned here before
        // getNotificationBuilder runs, because the builder reads the field. This branch uses the
        // default notification sound, while the other branch uses the bundled ring_song.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            channelID = "com.norlalio.teacher";
            String channelName = "Teacher";
            NotificationChannel notificationChannel = new NotificationChannel(channelID,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            Notification notification = getNotificationBuilder(remoteMessage, pendingIntent,
                    defaultSoundUri).setChannelId(channelID).build();
            // Creating a channel whose id already exists keeps a single channel, so this call can
            // run for every message.
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(id /* ID of notification */, notification);
        } else {
            if (notificationManager != null) {
                notificationManager.notify(id /* ID of notification */, getNotificationBuilder(remoteMessage
                        , pendingIntent).build());
            }
        }

    }

    /**
     * Three-argument form: the message title and body, auto-cancel on tap, the given sound URI and
     * the given intent to open.
     */
    private NotificationCompat.Builder getNotificationBuilder(RemoteMessage remoteMessage,
                                                              PendingIntent pendingIntent, Uri defaultSoundUri) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    /**
     * Two-argument form differs only in its sound: it plays the app's raw ring_song resource
     * through an android.resource URI built from the package name and the resource id.
     */
    private NotificationCompat.Builder getNotificationBuilder(RemoteMessage remoteMessage,
                                                              PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID);
        notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ring_song))
                .setContentIntent(pendingIntent);
        return notificationBuilder;
    }


    /**
     * nextInt(999) yields 0..998, so the result lies in 1..999.
     */
    private int getRandomNumber() {
        Random random = new Random();
        return random.nextInt(999) + 1;
    }

    /**
     * Reads the JSON tile-to-index map saved under "pref_tile_index_map" and returns the value of
     * the first key that matches type ignoring case; for example, a stored {"Assignment":1} with
     * type "assignment" gives 1. A missing map or no match gives 0.
     */
    private int getIndexForNotification(String type) {

        String jsonString = MyApplication.getInstance().getFromSharedPreference("pref_tile_index_map");
        Gson gson = new Gson();
        Type mapType = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        HashMap<String, Integer> tileMap = gson.fromJson(jsonString, mapType);
        if (tileMap != null) {
            for (Map.Entry<String, Integer> entry : tileMap.entrySet()) {
                if (entry.getKey().toString().equalsIgnoreCase(type))
                    return Integer.parseInt(entry.getValue().toString());
            }
        }
        return 0;
    }

    private void setupNotificationIds(String tile, int notificationId, String teacherId) {


        String notificationIdString = notificationId + "";

        int value = -1;
        // Maps the tile name (case-sensitive) to a number, then the number to a key prefix; for
        // example, tile "Attendance" with teacher "7" gives 3 and then the key "Attendance_7". An
        // unmatched tile keeps -1, which leaves key null.
        switch (tile) {
            case "Notification":
                value = 0;
                break;
            case "Assignment":
                value = 1;
                break;
            case "Conversation":
                value = 2;
                break;
            case "Attendance":
                value = 3;
                break;
            case "Transport":
                value = 4;
                break;
        }
        String key = null;

        switch (value) {
            case 1:
                key = "Assignment_" + teacherId;
                break;
            case 2:
                key = "Conversation_" + teacherId;
                break;
            case 3:
                key = "Attendance_" + teacherId;
                break;
            case 4:
                key = "Transport_" + teacherId;
                break;
            case 0:
                key = "Notification_" + teacherId;

        }

        saveNotificationIdsToPreference(notificationIdString, key);
    }

    /**
     * Adds the id to the string set stored under key, or starts a new set when none is stored; a
     * duplicate id leaves the set as it was, since it is a Set.
     */
    private void saveNotificationIdsToPreference(String id, String key) {

        Set<String> noticeIds = MyApplication.getInstance().getSetFromSharedPreference(key);
        if (noticeIds != null) {
            noticeIds.add(id);
            MyApplication.getInstance().addSetToSharedPreference(key, noticeIds);
        } else {
            Set<String> ids = new HashSet<>();
            ids.add(id);
            MyApplication.getInstance().addSetToSharedPreference(key, ids);
        }
    }

}
