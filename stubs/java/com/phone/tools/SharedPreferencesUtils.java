/*
 * Stand-in for the outside com.phone library's preferences helper
 * (com.phone.tools.SharedPreferencesUtils), which no registry serves. Only the members that the
 * app calls are here.
 */
package com.phone.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value of the preferences file "share_date" (the file GuidePageActivity and
 * HomeActivity also use), choosing the typed getter or setter from the value's class.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_date";

    /** Saves a String, Integer, Boolean, Float or Long; any other object is saved as its text. */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.commit();
    }

    /** Returns the saved value, or defaultObject when none, as an object of defaultObject's type. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
