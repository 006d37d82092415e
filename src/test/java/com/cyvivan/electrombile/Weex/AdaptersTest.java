/*
 * Checks three pieces of the app under Robolectric: push alias and tag results reach EventBus
 * subscribers, the Weex image adapter registered at startup loads images from drawables, mipmaps,
 * local files and HTTP into sized views, and JS exceptions are reported to the crash reporter.
 * Asynchronous work is awaited by polling, which idles the main looper between short sleeps up to
 * a fixed number of tries.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvivan.electrombile.Weex.Module.WXJpushMessageReceiver;
import com.cyvivan.electrombile.event.model.OperatorResultEvent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.dom.WXImageQuality;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushMessage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Push results, the image loader and the JS exception adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A path relative to the project directory, which is where the tests run from.
     */
    static final String PNG = "src/main/res/drawable/route.png";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The adapter that App.onCreate registered, since Robolectric starts the manifest's
     * application.
     */
    private final IWXImgLoaderAdapter images = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    private final List<OperatorResultEvent> results = new ArrayList<>();

    @Subscribe
    public void onOperatorResult(OperatorResultEvent event) {
        results.add(event);
    }

    @Test
    public void aliasAndTagResultsArePosted() {
        // Registered only around the receiver calls; EventBus posts to this method on the posting
        // thread by default, so results are complete before unregister.
        EventBus.getDefault().register(this);
        WXJpushMessageReceiver receiver = new WXJpushMessageReceiver();
        // The assertions below show the constructor takes the error code first and the sequence
        // second.
        receiver.onAliasOperatorResult(app, new JPushMessage(0, 11));
        receiver.onTagOperatorResult(app, new JPushMessage(6002, 12));
        // The check-tag result is expected to post nothing, which is why the count below is 2.
        receiver.onCheckTagOperatorResult(app, new JPushMessage(0, 13));
        EventBus.getDefault().unregister(this);
        assertEquals(2, results.size());
        assertEquals("Alias", results.get(0).type);
        assertEquals(11, results.get(0).sequence);
        assertEquals("Tags", results.get(1).type);
        assertEquals(6002, results.get(1).errorCode);
    }

    /**
     * A fixed pixel size in the layout params; the WRAP_CONTENT case below shows the adapter
     * leaves the view unchanged without one.
     */
    private ImageView view(int size) {
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return view;
    }

    private ImageView load(String url, int size, WXImageStrategy strategy) throws InterruptedException {
        ImageView view = view(size);
        // The ColorDrawable placeholder makes a completed load visible as a switch to a
        // BitmapDrawable.
        view.setImageDrawable(new ColorDrawable());
        images.setImage(url, view, WXImageQuality.AUTO, strategy);
        // Polls up to 100 times at 20 ms, about 2 seconds, idling the main looper each time so
        // results posted there are applied.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view;
    }

    @Test
    public void imagesLoadFromDrawablesMipmapFilesAndTheNetwork() throws Exception {
        WXImageStrategy strategy = new WXImageStrategy();
        assertTrue(load("file://static/route.png", 20, strategy).getDrawable() instanceof BitmapDrawable);
        assertTrue(load("file://static/ic_launcher.png", 20, strategy).getDrawable() instanceof BitmapDrawable);
        assertTrue(load("nat://static/image" + new File(PNG).getAbsolutePath(), 20, strategy).getDrawable() instanceof BitmapDrawable);
        // An unknown name leaves the placeholder in place.
        assertTrue(load("file://static/no_such_icon.png", 20, strategy).getDrawable() instanceof ColorDrawable);
        // An empty url sets a BitmapDrawable with no bitmap, which also ends the polling early.
        assertNull(((BitmapDrawable) load("", 20, strategy).getDrawable()).getBitmap());
        assertTrue(load("file://static/route.png", ViewGroup.LayoutParams.WRAP_CONTENT, strategy).getDrawable() instanceof ColorDrawable);

        MockWebServer server = new MockWebServer();
        // The server answers with the same PNG bytes, so a network load decodes a real image.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get(PNG)))));
        final List<Object> finished = new ArrayList<>();
        // Set on the shared strategy only now, so only the network load reports to it.
        strategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                finished.add(result);
            }
        });
        String url = server.url("/bike.png").toString();
        assertTrue(load(url, 20, strategy).getDrawable() instanceof BitmapDrawable);
        // Exactly one request shows the image was fetched once.
        assertEquals(1, server.getRequestCount());
        assertEquals(true, finished.get(0));
        server.shutdown();
    }

    @Test
    public void jsExceptionsArePostedToBugly() throws Exception {
        WXSDKManager.getInstance().getIWXJSExceptionAdapter()
                .onJSException(new WXJSExceptionInfo("file:///data/jsFile/XC_trip_3.js", "ReferenceError: speed"));
        boolean posted = false;
        for (int i = 0; i < 100 && !posted; i++) {
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReport")) {
                // Reported as a Throwable named after the bundle file alone, without its
                // directory; polled up to 100 times at 50 ms.
                posted |= item.msg.contains("java.lang.Throwable: XC_trip_3.js");
            }
        }
        assertTrue(posted);
    }
}
