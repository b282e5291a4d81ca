/*
 * Callback for connectivity changes; it receives true when a network connection is available.
 */
package com.norlalio.teacher.contracts;

public interface ConnectivityReceiverListener {
    void onNetworkConnectionChanged(boolean isConnected);
}
