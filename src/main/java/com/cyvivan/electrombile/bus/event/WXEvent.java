/*
 * An immutable pairing of an event name with its parameters; the map is kept by reference, so
 * later changes to it remain visible.
 */
package com.cyvivan.electrombile.bus.event;

import java.util.HashMap;

/** An event that a page sends to the pages through EventBus. */
public class WXEvent {
    public final String eventName;
    public final HashMap<String, Object> params;

    public WXEvent(String eventName, HashMap<String, Object> params) {
        this.eventName = eventName;
        this.params = params;
    }
}
