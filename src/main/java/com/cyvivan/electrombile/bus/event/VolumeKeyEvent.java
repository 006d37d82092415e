/*
 * An immutable value for one volume key press; pages only receive it while volume interception is
 * enabled.
 */
package com.cyvivan.electrombile.bus.event;

/** A volume key press: AudioManager.ADJUST_RAISE or ADJUST_LOWER. */
public class VolumeKeyEvent {
    public final int direction;

    public VolumeKeyEvent(int direction) {
        this.direction = direction;
    }
}
