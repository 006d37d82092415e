/*
 * Writes named app events to the Android info log under one tag, in the form of the event type
 * followed by its arguments.
 */
package com.cyvivan.electrombile.analytics;

import android.text.TextUtils;
import android.util.Log;

public class EventLogger {
    private static final String TAG = "EventLogger";

    public enum EventType {
        XC_JSFile_NeedUpdate,
        XC_JSFile_Start_DownLoad,
        XC_JSFile_Success_DownLoad,
        XC_JSFile_Fail_DownLoad,
        XC_JSFile_Success_Delete,
        XC_JSFile_Fail_Delete
    }

    public static void log(EventType type, String... args) {
        // The arguments are joined with spaces, so log(XC_JSFile_Fail_DownLoad, "a", "b") prints
        // "XC_JSFile_Fail_DownLoad a b"; with no arguments a trailing space is left after the
        // type.
        Log.i(TAG, type + " " + TextUtils.join(" ", args));
    }
}
