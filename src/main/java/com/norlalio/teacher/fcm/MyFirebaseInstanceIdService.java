/*
 * Listens for a refreshed Firebase messaging token and stores the current token in the app's
 * shared preferences under "fcm_token_of_user", where other code can read it later.
 */
package com.norlalio.teacher.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norlalio.teacher.application.MyApplication;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();

    public MyFirebaseInstanceIdService() {
        super();
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        MyApplication.getInstance().addToSharedPreference("fcm_token_of_user", fcmToken);
    }
}
