/*
 * Keeps one shared device identity, created on first use through a nested holder class. Its type
 * falls back to 2 when unset or zero, and every read of the IMEI is logged.
 */
package com.cyvivan.electrombile.Weex;

import android.util.Log;

public class DeviceIdentity {
    private static final String TAG = DeviceIdentity.class.getSimpleName();
    private static final Integer DEFAULT_TYPE = 2;
    private Integer type;
    private String imei;

    private DeviceIdentity() {

    }

    public final static DeviceIdentity getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both null and 0 count as unset. The default is stored in the field, so later calls return 2
     * without checking again.
     */
    public Integer getType() {
        if (type == null || type == 0) {
            type = DEFAULT_TYPE;
        }
        return type;
    }

    public String getImei() {
        Log.d(TAG, "getImei : " + imei);
        return imei;
    }

    private static class SingletonHolder {
        private static final DeviceIdentity INSTANCE = new DeviceIdentity();
    }
}
