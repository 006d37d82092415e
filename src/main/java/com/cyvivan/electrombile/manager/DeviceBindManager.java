/*
 * Stores the IMEIs bound to this phone as a single comma-joined preference string and hands them
 * back as a list. Each save reads the whole list, appends the new IMEI if it is not already there,
 * and writes the list back; queries read it fresh every time, so nothing is cached in memory.
 */
package com.cyvivan.electrombile.manager;

import android.text.TextUtils;

import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.listener.DeviceBindListener;
import com.cyvivan.electrombile.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The IMEIs of the devices bound to this phone, kept in its preferences. */
public class DeviceBindManager {
    private static final String KEY_BIND_IMEIS = "bind_imeis";
    private static final DeviceBindManager instance = new DeviceBindManager();
    /**
     * A public mutable field that is neither read nor written in this class.
     */
    public String currentImei;

    public static DeviceBindManager getInstance() {
        return instance;
    }

    public void saveImei(String imei) {
        List<String> ids = loadImeis();
        // Duplicates are skipped, so saving "86" twice still stores "86" once, with no write the
        // second time.
        if (!ids.contains(imei)) {
            ids.add(imei);
            // Stored as one string, for example "86,87" after saving "86" and then "87".
            PreferenceUtils.putString(App.getContext(), KEY_BIND_IMEIS, TextUtils.join(",", ids));
        }
    }

    public void queryBindList(DeviceBindListener listener) {
        if (listener != null) {
            // Runs the callback on the caller's thread before returning, with a new list each
            // time.
            listener.onResult(loadImeis());
        }
    }

    private List<String> loadImeis() {
        String saved = PreferenceUtils.getString(App.getContext(), KEY_BIND_IMEIS);
        // An unset key reads as "" and gives an empty list; Arrays.asList is wrapped in an
        // ArrayList because its fixed-size list would reject the add in saveImei.
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }
}
