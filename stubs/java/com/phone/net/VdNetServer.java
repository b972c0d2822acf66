/*
 * Stand-in for the outside com.phone library's network helper (com.phone.net.VdNetServer), which
 * no registry serves. Only the members that the app calls are here.
 */
package com.phone.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VdNetServer {
    private static VdNetServer sInstance;
    private final Context mContext;

    private VdNetServer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VdNetServer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VdNetServer(context);
        }
        return sInstance;
    }

    /** Whether ConnectivityManager reports an active network that is connected. */
    public boolean getNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
