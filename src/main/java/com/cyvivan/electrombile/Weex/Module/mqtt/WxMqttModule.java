/*
 * Exposes the shared MqttManager to Weex JavaScript, turning JSON topic and byte arrays into
 * client calls and client events into JS callbacks. The constructor installs a listener on the
 * shared manager, so the module created last receives the events of later connects.
 * connectCallback receives both the connect result and any later connection loss. messageCallback
 * receives each arriving message. Both are kept alive because they can fire many times, while
 * subscribe and unsubscribe results use one-shot invoke.
 */
package com.cyvivan.electrombile.Weex.Module.mqtt;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class WxMqttModule extends WXModule {
    private MqttManager mqttManager = MqttManager.getInstance();
    private JSCallback connectCallback;
    private JSCallback messageCallback;

    public WxMqttModule() {
        // Replaces any listener set by an earlier module; the client picks it up at the next
        // connect or reconnect.
        mqttManager.setCallback(new MqttListener());
    }

    private final class MqttListener implements MqttCallback {

        @Override
        public void connectionLost(Throwable cause) {
            if (connectCallback != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("connectType", "connectionLost");
                // getMessage() may be null, in which case data is null.
                params.put("data", cause.getMessage());
                connectCallback.invokeAndKeepAlive(params);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            data.put("code", 0);
            // Payload passed as text through MqttMessage.toString(); code is always 0 here.
            data.put("data", message.toString());
            params.put("topic", topic);
            params.put("data", data);
            // With no receiver set, the message is built and then dropped.
            if (messageCallback != null) {
                messageCallback.invokeAndKeepAlive(params);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    }

    @JSMethod
    public void connect(String host, String port, JSCallback callback) {
        // Connecting happens only when mWXSDKInstance.getContext() is an Activity. Otherwise
        // nothing is attempted and the callback is never called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            boolean connect = mqttManager.connect((Activity)mWXSDKInstance.getContext(), host, port);
            if (callback != null) {
                // Stored only when non-null, so a null callback leaves any earlier one to receive
                // connection loss. Kept alive so it can also receive connectionLost later.
                this.connectCallback = callback;
                Map<String, Object> params = new HashMap<>();
                params.put("connectType", "connected");
                params.put("data", connect);
                callback.invokeAndKeepAlive(params);
            }
        }
    }

    @JSMethod
    public void publish(String topic, JSONArray data) {
        if (!TextUtils.isEmpty(topic) && data != null) {
            // One byte per array element, in order.
            byte[] bytes = new byte[data.size()];
            for (int i = 0; i < data.size(); i++) {
                bytes[i] = data.getByteValue(i);
            }
            // The publish result is dropped, so JavaScript gets no confirmation.
            mqttManager.publish(topic, bytes);
        }
    }


    @JSMethod
    public void setMqttReceiver(JSCallback callback) {
        messageCallback = callback;

    }

    @JSMethod
    public void subscribe(String topic, JSCallback callback) {
        // The result reaches JS as {suc: true|false}.
        boolean suc = mqttManager.subscribe(new String[]{topic});
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("suc", suc);
            callback.invoke(params);
        }
    }

    @JSMethod
    public void subscribeTopics(JSONArray topics, JSCallback callback) {
        // An empty array reaches the manager as an empty String[], which reports success.
        boolean suc = mqttManager.subscribe(topics.toArray(new String[0]));
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("suc", suc);
            callback.invoke(params);
        }
    }

    @JSMethod
    public void unSubscribe(String topic, JSCallback callback) {
        // Reports true even when no client exists yet, following MqttManager.unsubscribe.
        boolean suc = mqttManager.unsubscribe(new String[]{topic});
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("suc", suc);
            callback.invoke(params);
        }
    }

    @JSMethod
    public void unSubscribeTopics(JSONArray topics, JSCallback callback) {
        boolean suc = mqttManager.unsubscribe(topics.toArray(new String[0]));
        if (callback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("suc", suc);
            callback.invoke(params);
        }
    }
}
