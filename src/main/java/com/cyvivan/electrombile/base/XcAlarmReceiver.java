/*
 * Handles the scheduled alarm broadcast by launching WXBaseActivity again, which brings the app
 * back to the front.
 */
package com.cyvivan.electrombile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvivan.electrombile.Weex.WXBaseActivity;

/** The alarm that a closed default page sets while PKE is on: it brings the app back. */
public class XcAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, WXBaseActivity.class);
        // Needed because the activity is started from a receiver's context rather than from an
        // activity, and Android requires a new task there.
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
