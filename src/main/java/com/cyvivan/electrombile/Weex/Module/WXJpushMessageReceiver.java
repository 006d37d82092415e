/*
 * Receives JPush operation results, logging each one under the "JPUSH" tag. Alias and tag results
 * are also posted on the default EventBus as an OperatorResultEvent labelled "Alias" or "Tags",
 * with the error code and sequence number. Check-tag and mobile-number results are only logged.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cyvivan.electrombile.event.model.OperatorResultEvent;

import org.greenrobot.eventbus.EventBus;

public class WXJpushMessageReceiver extends JPushMessageReceiver {

    public WXJpushMessageReceiver() {
        super();
    }
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("JPUSH",jPushMessage.toString());
        // Posted before the superclass handler runs, so subscribers see the result even if the
        // base class does nothing more.
        EventBus.getDefault().post(new OperatorResultEvent("Alias",jPushMessage.getErrorCode(),jPushMessage.getSequence()));
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("JPUSH",jPushMessage.toString());
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("JPUSH",jPushMessage.toString());
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d("JPUSH",jPushMessage.toString());
        // The sequence number lets subscribers match this result to the tag call that started it.
        EventBus.getDefault().post(new OperatorResultEvent("Tags",jPushMessage.getErrorCode(),jPushMessage.getSequence()));
        super.onTagOperatorResult(context, jPushMessage);
    }
}
