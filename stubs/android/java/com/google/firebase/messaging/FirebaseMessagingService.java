// Stand-in for Firebase's FirebaseMessagingService (not served by any registry): a Service that hands
// each message it is started with (RemoteMessage.toIntent()) to onMessageReceived, as the push platform
// does; no connection to Google's servers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(RemoteMessage.fromIntent(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called for each message delivered to the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
