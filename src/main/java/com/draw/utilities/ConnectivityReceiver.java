/*
 * Answers whether the device has a network connected right now, asking the system connectivity
 * service through the static context that Home sets when it is created.
 */
package com.draw.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. Home hands it the application context.
 */
public class ConnectivityReceiver {
    public static Context context;

    /**
     * Reads context on every call, so it must be set first; while it is still null the call
     * throws. No active network counts as not connected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
