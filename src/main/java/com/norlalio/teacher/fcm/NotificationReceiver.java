/*
 * Plays the app's bundled ring_song sound whenever this receiver gets a broadcast, without reading
 * the intent's contents.
 */
package com.norlalio.teacher.fcm;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.norlalio.teacher.R;

public class NotificationReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        playNotificationSound(context);
    }

    private void playNotificationSound(Context context) {
        // Builds an android.resource URI from the package name and the raw resource id; any
        // failure, such as no ringtone being returned, is caught and only printed, so onReceive
        // still returns normally.
        try{
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context,Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring_song));
            ringtone.play();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
