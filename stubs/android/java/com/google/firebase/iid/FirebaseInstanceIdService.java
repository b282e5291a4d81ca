// Stand-in for Firebase's FirebaseInstanceIdService (not served by any registry): a Service the platform
// starts (action com.google.firebase.INSTANCE_ID_EVENT) when the token has been made or renewed; each
// start calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token has been made or renewed; FirebaseInstanceId.getInstance().getToken() reads it. */
    public void onTokenRefresh() {
    }
}
