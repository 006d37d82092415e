/*
 * An immutable value posted on EventBus to tell open pages that the Bluetooth adapter changed
 * state.
 */
package com.cyvivan.electrombile.bus.event;

/** The Bluetooth adapter's state, a BluetoothAdapter.STATE_* value. */
public class BleStateEvent {
    public final int state;

    public BleStateEvent(int state) {
        this.state = state;
    }
}
