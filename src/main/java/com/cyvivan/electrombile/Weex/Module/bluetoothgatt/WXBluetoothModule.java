/*
 * Reports whether any device is connected over GATT by asking the system BluetoothManager, which
 * it reaches through the application context.
 */
package com.cyvivan.electrombile.Weex.Module.bluetoothgatt;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.cyvivan.electrombile.application.App;

public class WXBluetoothModule {

    /** True while a BLE device is connected over GATT. */
    public static boolean isConnect() {
        // App.getContext() is set only in App.onCreate, so a call made before that runs would fail
        // on a null context.
        BluetoothManager manager = (BluetoothManager) App.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service counts as not connected instead of throwing.
        return manager != null && !manager.getConnectedDevices(BluetoothProfile.GATT).isEmpty();
    }
}
