/*
 * Reads and writes the app's settings in one private SharedPreferences file. Missing keys read as
 * false or "", never null, so callers test strings with TextUtils.isEmpty.
 */
package com.cyvivan.electrombile.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in one preferences file. */
public class PreferenceUtils {
    private static final String NAME = "electrombile";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so the value can be
        // read back straight away.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // The "" default is what DeviceBindManager and ClientIdProvider use to detect an unset
        // key.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
