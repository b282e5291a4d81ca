/*
 * Reacts to broadcasts by checking the active network through ConnectivityManager. When the
 * network is Wi-Fi or mobile it starts SyncService, calls the static listener if one is set, and
 * sends a local CONNECTIVITY_BROADCAST_TEACHERS broadcast. Any other state, including no active
 * network, causes no action.
 */
package com.norlalio.teacher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norlalio.teacher.contracts.ConnectivityReceiverListener;
import com.norlalio.teacher.services.SyncService;

public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance; whichever object last assigned it gets
     * the callback, and null means no callback is made.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The result is one of three fixed strings from getConnectivityStatus, compared by
            // value here.
            String networkStatus = getConnectivityStatus(context);
            if (networkStatus.equals("TYPE_MOBILE") || networkStatus.equals("TYPE_WIFI")) {

                context.startService(new Intent(context, SyncService.class));

                //Invokes the "onNetworkConnectionChanged" method in ConnectivityReceiverListener.
                if (connectivityReceiverListener != null) {
                    connectivityReceiverListener.onNetworkConnectionChanged(true);
                }

                Intent broadCastIntent = new Intent("CONNECTIVITY_BROADCAST_TEACHERS");
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntent);
                return;
            }
        } catch (Exception ex) {
            // Any failure in the steps above is caught and logged, so a broadcast never ends in an
            // exception thrown from onReceive.
            Log.e("NetworkStatusReceiver", ex.getMessage());
        }
    }

    /**
     * Returns the network connectivity status.
     */
    public String getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means the device is offline.
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return "TYPE_WIFI";

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return "TYPE_MOBILE";
        }
        // Reached when nothing is active and also for any network type other than Wi-Fi or mobile,
        // such as Ethernet, which therefore counts as not connected.
        return "TYPE_NOT_CONNECTED";
    }

}
