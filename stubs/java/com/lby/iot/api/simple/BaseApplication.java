/*
 * Stand-in for the outside IR library (com.lby.iot.api), which no registry serves.
 * Only the members that the app calls are here.
 */
package com.lby.iot.api.simple;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/** The app's Application: builds the remote manager when the app starts. */
public class BaseApplication extends Application {
    private static Context appContext;
    private static ManagerSyncSelectInf manager;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        manager = new ManagerSyncSelect(appContext);
    }

    public static ManagerSyncSelectInf getSyncSelectManager() {
        return manager;
    }

    /** Whether the phone itself has an IR emitter, as Android reports it. */
    public static boolean getDeviceHasIR() {
        return appContext != null
                && appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR);
    }
}
