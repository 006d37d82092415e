/*
 * Holds a single partial wake lock for the process, so the CPU keeps running while the screen is
 * off. init must be called with a Context before start, because start uses that context to reach
 * the PowerManager.
 */
package com.cyvivan.electrombile.manager;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the app running with the screen off, with a partial wake lock. */
public class KeepAliveManager {
    private static final KeepAliveManager instance = new KeepAliveManager();
    private Context context;
    private PowerManager.WakeLock wakeLock;

    public static KeepAliveManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller, such as
        // an activity.
        this.context = context.getApplicationContext();
    }

    public void start() {
        // Creates and acquires a new lock only when none is held, so repeated calls leave at most
        // one lock held.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "electrombile:keepAlive");
            // acquire() with no timeout keeps the lock until release() is called.
            wakeLock.acquire();
        }
    }
}
