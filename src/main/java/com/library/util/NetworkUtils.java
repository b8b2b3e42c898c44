/*
 * Tells whether the device is online right now, asking the connectivity service again on each
 * call.
 */
package com.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private final Context context;

    public NetworkUtils(Context context) {
        // Keeps the application context, so the helper never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * True when the device has an active network that is connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both read as offline;
        // setActiveNetworkInfo(null) in a test makes this return false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
