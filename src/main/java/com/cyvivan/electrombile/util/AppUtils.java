/*
 * Static helpers for the status bar height, the app's version name and ROM system properties; each
 * one returns a fallback value instead of throwing.
 */
package com.cyvivan.electrombile.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, so the height is then reported
        // as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The versionName of the app. */
    public static String getAppVersion(Context context) {
        try {
            // Looks up the app's own package, so the version comes from the installed package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty string instead of null.
            return "";
        }
    }

    /** A system property of the ROM, read through the hidden android.os.SystemProperties. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reached by reflection because the class is not part of the public SDK.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            // Any failure, including the class being absent or the method call throwing, returns
            // the caller's default.
            return defaultValue;
        }
    }
}
