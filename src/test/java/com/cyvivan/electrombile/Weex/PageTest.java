/*
 * Base class for the page tests. It builds WXBaseActivity through Robolectric's ActivityController
 * with setup, which runs create, start and resume, records every controller, and after each test
 * destroys those not yet destroyed. Tests call module methods on a page's weexInstance with call
 * and read back the global events it recorded with event. Callback queues whatever a module hands
 * back, so a test can wait for answers that arrive later or from other threads.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Launches pages as Android does, and plays the part of their script through the Weex stand-in. */
public abstract class PageTest {
    /**
     * Every controller started in the current test, kept so closePages can shut them down in
     * launch order.
     */
    private final List<ActivityController<WXBaseActivity>> launched = new ArrayList<>();

    protected ActivityController<WXBaseActivity> start(Intent intent) {
        ActivityController<WXBaseActivity> controller = Robolectric.buildActivity(WXBaseActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    protected WXBaseActivity launch(Intent intent) {
        return start(intent).get();
    }

    /**
     * The URL and the JSON data go in as the url and data extras; data may be null, which the nav
     * bar tests use for a page without data.
     */
    protected WXBaseActivity launch(String url, String data) {
        return launch(new Intent().putExtra("url", url).putExtra("data", data));
    }

    /**
     * Advances the main looper by this many milliseconds of simulated time, running anything
     * posted with a delay in that span.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The params of the page's latest global event of this name, or null. */
    protected static Map<String, Object> event(WXBaseActivity page, String name) {
        // The whole list is scanned so the last match wins; an event sent with null params gives
        // an empty map, so null is returned only when no event of that name was sent.
        Map<String, Object> found = null;
        for (Map.Entry<String, Map<String, Object>> e : page.weexInstance.globalEvents) {
            if (e.getKey().equals(name)) {
                found = e.getValue() == null ? new HashMap<String, Object>() : e.getValue();
            }
        }
        return found;
    }

    protected static Object call(WXBaseActivity page, String module, String method, Object... args) throws Exception {
        return page.weexInstance.callModuleMethod(module, method, args);
    }

    @After
    public void closePages() {
        for (ActivityController<WXBaseActivity> controller : launched) {
            // Skips pages the test already destroyed, as viewEventsFollowTheLifecycle does.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** A page's callback: what it receives, in order. */
    protected static class Callback implements JSCallback {
        /**
         * Unbounded and thread-safe, so a module may answer from any thread and any number of
         * times, and answers are read back in arrival order.
         */
        private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object data) {
            received.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            received.add(data);
        }

        /**
         * Fails the test with "no callback" if nothing arrives within ten seconds.
         */
        public Object next() throws InterruptedException {
            Object data = next(10000);
            assertNotNull("no callback", data);
            return data;
        }

        /**
         * Gives null when nothing arrives within millis, so a test can show that no message came.
         */
        public Object next(long millis) throws InterruptedException {
            return received.poll(millis, TimeUnit.MILLISECONDS);
        }
    }
}
