/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves. It
 * starts the payment request for a result, and nothing pays it: the result "success" comes only
 * from a test's own call.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x5049;
    public static final String ACTION_PAYMENT = "com.pingplusplus.android.PAYMENT";

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(ACTION_PAYMENT).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }
}
