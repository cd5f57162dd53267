// Stand-in for com.bmlib.tool.SharedPreferencesHelper of the maker's base library (bmlib), which is not served.
package com.bmlib.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preference file of the app. init(Context) must run first (App.onCreate).
 * Missing strings read as "", missing booleans as false.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "bmlib_preferences";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
