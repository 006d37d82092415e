/*
 * Returns a stable MQTT client id for this installation. The first call makes a random UUID and
 * stores it in the preferences, and later calls read it back, so the id changes only when the
 * app's data is cleared.
 */
package com.cyvivan.electrombile.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/** The MQTT client id: one per installation, made once and kept in the preferences. */
public class ClientIdProvider {
    private static final String KEY_CLIENT_ID = "mqtt_client_id";
    private static final ClientIdProvider instance = new ClientIdProvider();

    public static ClientIdProvider getInstance() {
        return instance;
    }

    public String getClientId(Context context) {
        String clientId = PreferenceUtils.getString(context, KEY_CLIENT_ID);
        // A missing key reads as "" in PreferenceUtils, which is how a first run is detected.
        if (TextUtils.isEmpty(clientId)) {
            // A random UUID string, 36 characters long with hyphens.
            clientId = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once, so a call right after this one
            // already reads the same id.
            PreferenceUtils.putString(context, KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }
}
