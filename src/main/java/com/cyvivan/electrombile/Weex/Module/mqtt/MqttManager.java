/*
 * Keeps one shared Paho MqttClient behind a lazily created singleton and turns connect, publish,
 * subscribe, unsubscribe and reconnect into boolean results instead of thrown exceptions. connect
 * builds the client with file persistence in the system temp directory and stores its options,
 * which reconnect later reuses on the same client. The listener from setCallback is only stored;
 * connect or reconnect is what attaches it to a client. publish and subscribe act only while the
 * client is connected.
 */
package com.cyvivan.electrombile.Weex.Module.mqtt;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import com.cyvivan.electrombile.config.ServerConfig;
import com.cyvivan.electrombile.util.ClientIdProvider;

public class MqttManager {
    private static final String TAG = MqttManager.class.getSimpleName();

    private static MqttManager instance;

    /**
     * Creates the single manager on first use, checking for null again under the class lock before
     * creating it.
     */
    public static MqttManager getInstance() {
        if (instance == null) {
            synchronized (MqttManager.class) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    private MqttClient client;
    private MqttConnectOptions connectOptions;
    /**
     * Stored so connect and reconnect can attach it to whichever client is current.
     */
    private MqttCallback callback;

    /**
     * Blocking connect with the stored options: a null client gives false without trying, and any
     * exception is printed and becomes false.
     */
    private boolean connectClient() {
        boolean connectSuc = false;
        if (client != null) {
            try {
                client.connect(connectOptions);
                connectSuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connectSuc;
    }

    /**
     * The listener reaches the client only at the next connect or reconnect, not at once.
     */
    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public boolean connect(Activity activity, String url, String port) {
        boolean result = false;
        // An existing connected client is reused. Only the current callback is reattached,
        // and url and port are ignored.
        if (client != null && client.isConnected()) {
            client.setCallback(this.callback);
            result = true;
        } else {
            // Used as the directory where Paho keeps in-flight QoS 1 and 2 messages between
            // connections.
            String tmpDir = System.getProperty("java.io.tmpdir");
            MqttDefaultFilePersistence dataStore;
            try {
                // A client left over from a lost or failed connection is closed first.
                if (this.client != null) {
                    this.client.close();
                }
                dataStore = new MqttDefaultFilePersistence(tmpDir);
                this.connectOptions = new MqttConnectOptions();
                // In Paho, version 4 selects MQTT 3.1.1.
                this.connectOptions.setMqttVersion(4);
                // With a persistent session the broker keeps this client id's subscriptions and
                // queued messages across reconnects, so a changing id would start a fresh session.
                this.connectOptions.setCleanSession(false);

                String address = "tcp://" + url + ":" + port;
                this.client = new MqttClient(address, ClientIdProvider.getInstance().getClientId(activity), dataStore);

                // Attached before connecting so messages the broker delivers right after the
                // handshake already have a listener.
                this.client.setCallback(callback);
                result = connectClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * MqttClient.publish blocks until delivery at the configured QoS completes; an MqttException
     * becomes false.
     */
    public boolean publish(final String topic, final byte[] payload) {
        boolean suc = false;
        // Nothing is sent and false is returned unless a client exists and is connected.
        if (client != null && client.isConnected()) {

            MqttMessage message = new MqttMessage(payload);
            message.setQos(ServerConfig.mqttQos);
            try {
                client.publish(topic, message);
                suc = true;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        return suc;
    }

    /**
     * A null or empty topics array counts as success with nothing done. Otherwise the result is
     * true only if a connected client accepts the subscription. For example, two topics with
     * mqttQos 1 give a qos array of {1, 1}.
     */
    public boolean subscribe(String[] topics) {
        boolean result = true;
        if (topics != null && topics.length != 0) {
            int[] qosArray = new int[topics.length];
            // One entry per topic, all set to ServerConfig.mqttQos. The array must match the
            // length of topics.
            Arrays.fill(qosArray, ServerConfig.mqttQos);
            if (this.client != null && this.client.isConnected()) {
                try {
                    this.client.subscribe(topics, qosArray);
                    Log.d(TAG, "connection establish to devtoapp");
                    result = true;
                } catch (Exception ex) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Does nothing before the first connect (client null) or while already connected. The callback
     * is reattached only after the connect succeeds; a failed connect is only printed.
     */
    public void reconnect() {
        if (client != null && !client.isConnected()) {
            try {
                client.connect(connectOptions);
                client.setCallback(callback);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike subscribe, this needs no connection check. With no client it returns true without
     * doing anything, and only an exception from the client gives false.
     */
    public boolean unsubscribe(String[] topics) {
        boolean result = true;
        if (topics != null && topics.length != 0) {

            if (this.client != null) {
                try {
                    this.client.unsubscribe(topics);
                } catch (Exception ex) {
                    result = false;
                }
            }
        }
        return result;
    }
}
