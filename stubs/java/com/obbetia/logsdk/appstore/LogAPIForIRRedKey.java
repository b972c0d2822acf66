/*
 * Stand-in for the app maker's analytics SDK (com.obbetia.logsdk.appstore.LogAPIForIRRedKey),
 * which no registry serves. Nothing is reported anywhere: each call only logs what it is given.
 * Only the members that the app calls are here.
 */
package com.obbetia.logsdk.appstore;

import android.content.Context;
import android.util.Log;

public class LogAPIForIRRedKey {
    private static final String TAG = "LogAPIForIRRedKey";

    public static void appInit(Context context, String udid, String uuid, String sysVersion,
            String model, String imei, String mac, String appVersion) {
        Log.i(TAG, "appInit udid=" + udid + " uuid=" + uuid + " sysVersion=" + sysVersion
                + " model=" + model + " imei=" + imei + " mac=" + mac
                + " appVersion=" + appVersion);
    }

    public static void pageStart(String page) {
        Log.i(TAG, "pageStart " + page);
    }

    public static void pageEnd(String page) {
        Log.i(TAG, "pageEnd " + page);
    }

    public static void pageResume(Context context, String page) {
        Log.i(TAG, "pageResume " + page);
    }

    public static void pagePause(Context context, String page) {
        Log.i(TAG, "pagePause " + page);
    }

    public static void addElectrical(Context context, String deviceName) {
        Log.i(TAG, "addElectrical " + deviceName);
    }
}
