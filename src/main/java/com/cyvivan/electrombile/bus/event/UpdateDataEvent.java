/*
 * An immutable wrapper that carries one Intent over the event bus; the intent is shared rather
 * than copied.
 */
package com.cyvivan.electrombile.bus.event;

import android.content.Intent;

/** Data for the page whose url is the intent's action, or a page to open (extra "urlToOpen"). */
public class UpdateDataEvent {
    public final Intent intent;

    public UpdateDataEvent(Intent intent) {
        this.intent = intent;
    }
}
