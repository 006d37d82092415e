/*
 * An immutable value posted on EventBus; a page receives it as a "JPushNotification" event
 * carrying notification, type and extras, with string extras parsed into JSON.
 */
package com.cyvivan.electrombile.bus.event;

/** A push notification for the pages; extras are a JSON String or an org.json JSONObject. */
public class JPushEvent {
    public final String notification;
    public final String type;
    public final Object extras;

    public JPushEvent(String notification, String type, Object extras) {
        this.notification = notification;
        this.type = type;
        this.extras = extras;
    }
}
