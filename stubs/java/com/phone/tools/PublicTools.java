/*
 * Stand-in for the outside com.phone library's helpers (com.phone.tools.PublicTools), which no
 * registry serves. Only the members that the app calls are here.
 */
package com.phone.tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PublicTools {

    /** Whether a service of the given class name (e.g. "com.phone.voicedoctor.VoiceDoctor") runs. */
    public static boolean ServiceIsWorked(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
