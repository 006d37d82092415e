package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvivan.electrombile.util.ClientIdProvider;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/** MQTT against the broker that .ci/run starts (-Dmqtt.host, -Dmqtt.port). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MqttModuleTest extends PageTest {
    static final String HOST = System.getProperty("mqtt.host", "127.0.0.1");
    static final String PORT = System.getProperty("mqtt.port", "1883");

    private static Object answer(WXBaseActivity page, String method, Object arg, String key) throws Exception {
        Callback callback = new Callback();
        call(page, "mqtt", method, arg, callback);
        // subscribe and the unsubscribe calls answer under suc; next fails the test if no answer
        // arrives within ten seconds.
        return ((Map<?, ?>) callback.next()).get(key);
    }

    /**
     * The data entry says whether the connection succeeded; the same callback later receives
     * connection events, which is why the broker test keeps it to wait for connectionLost.
     */
    private static Object connect(WXBaseActivity page, String port, Callback callback) throws Exception {
        call(page, "mqtt", "connect", HOST, port, callback);
        return ((Map<?, ?>) callback.next()).get("data");
    }

    @Test
    public void beforeAConnectionNothingIsSubscribed() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        assertEquals(false, answer(page, "subscribe", "xc/none", "suc"));
        // No broker listens on port 1, so connect answers false and subscribing still fails
        // afterwards.
        assertEquals(false, connect(page, "1", new Callback()));
        assertEquals(false, answer(page, "subscribe", "xc/none", "suc"));
    }

    @Test
    public void brokerCarriesMessagesToSubscribedTopics() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        String topic = "xc/" + UUID.randomUUID();
        Callback connection = new Callback();
        Callback receiver = new Callback();
        assertEquals(true, connect(page, PORT, connection));
        call(page, "mqtt", "setMqttReceiver", receiver);

        assertEquals(true, answer(page, "subscribe", topic + "/state", "suc"));
        // Payloads are lists of byte values: 72 and 105 are the ASCII codes of H and i, so the
        // receiver gets "Hi" under data.data.
        call(page, "mqtt", "publish", topic + "/state", Arrays.asList(72, 105));
        Map<?, ?> message = (Map<?, ?>) receiver.next();
        assertEquals(topic + "/state", message.get("topic"));
        assertEquals("Hi", ((Map<?, ?>) message.get("data")).get("data"));

        assertEquals(true, answer(page, "unSubscribe", topic + "/state", "suc"));
        assertEquals(true, answer(page, "subscribeTopics", Arrays.asList(topic + "/a", topic + "/b"), "suc"));
        call(page, "mqtt", "publish", topic + "/b", Arrays.asList(79, 75));
        assertEquals(topic + "/b", ((Map<?, ?>) receiver.next()).get("topic"));
        assertEquals(true, answer(page, "unSubscribeTopics", Arrays.asList(topic + "/a", topic + "/b"), "suc"));
        // After both unsubscribe calls neither topic should deliver anything, so the receiver
        // waits one second and must get null.
        call(page, "mqtt", "publish", topic + "/b", Arrays.asList(1));
        call(page, "mqtt", "publish", topic + "/state", Arrays.asList(1));
        assertNull(receiver.next(1000));

        // MQTT has the broker drop an existing session when another client connects with the same
        // client id, so the module's connection callback reports connectionLost.
        MqttClient sameId = new MqttClient("tcp://" + HOST + ":" + PORT, ClientIdProvider.getInstance().getClientId(page),
                new MemoryPersistence());
        sameId.connect();
        assertEquals("connectionLost", ((Map<?, ?>) connection.next()).get("connectType"));
        sameId.disconnect();
    }
}
