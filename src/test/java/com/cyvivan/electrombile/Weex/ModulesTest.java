/*
 * Calls the nativeBridge and pingPay modules of a launched page through PageTest.call, then checks
 * their callbacks, the stored preferences and the side effects. bridge adds a Callback to the
 * arguments and returns the single value of the map the module answers with. Launch images are
 * served by a MockWebServer and stored in the public Pictures folder; awaitLaunchImage polls the
 * LAUNCH_IMG preference until the background download changes it. The payment test returns the
 * payment activity's result itself through the shadow activity, so only the module's handling of
 * that result is checked.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cyvivan.electrombile.Weex.Module.WXNativeBridge;
import com.cyvivan.electrombile.Weex.Module.WXShakeActionModule;
import com.cyvivan.electrombile.manager.DeviceBindManager;
import com.cyvivan.electrombile.util.PreferenceUtils;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The native bridge and the payment module. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest extends PageTest {

    /**
     * The callback always goes last, so the module methods called this way take it as their final
     * parameter; next waits up to ten seconds, and only the first value of the answered map is
     * read, which suits one-entry answers.
     */
    private static Object bridge(WXBaseActivity page, String method, Object... args) throws Exception {
        Callback callback = new Callback();
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = callback;
        call(page, "nativeBridge", method, withCallback);
        return ((Map<?, ?>) callback.next()).values().iterator().next();
    }

    @Test
    public void osModelComesFromTheVendorRom() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // With no vendor system property set the answer is an empty string; setting
        // ro.build.version.emui makes the same call answer huawei.
        assertEquals("", bridge(page, "getOsModel"));
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9");
        assertEquals("huawei", bridge(page, "getOsModel"));
    }

    @Test
    public void launchScreenIsDownloadedStoredAndDeleted() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two bodies are queued in order: the first for launch.png, requested by
        // updateLaunchAgentInfo, and the second for new.png, requested by updateLaunchImage.
        server.enqueue(new MockResponse().setBody("png"));
        server.enqueue(new MockResponse().setBody("png2"));
        WXBaseActivity page = launch("file:///page/a.js", null);
        Map<String, Object> info = new HashMap<>();
        // The image URL goes under lanchImg; logo and title are stored as given, while the image
        // is downloaded and its local path is saved under LAUNCH_IMG.
        info.put("lanchImg", server.url("/img/launch.png").toString());
        info.put("logoImg", "logo.png");
        info.put("appTitle", "Jimuwei");
        call(page, "nativeBridge", "updateLaunchAgentInfo", info);
        assertEquals("logo.png", PreferenceUtils.getString(page, WXNativeBridge.LAUNCH_LOGO));
        assertEquals("Jimuwei", PreferenceUtils.getString(page, WXNativeBridge.APP_TITLE));
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eBikeLaunch/launch.png");
        // The preference starts out empty, so this waits for it to change; the image is stored in
        // Pictures/eBikeLaunch under the last segment of the URL's path.
        assertEquals(image.getAbsolutePath(), awaitLaunchImage(page, ""));
        assertTrue(image.exists());

        call(page, "nativeBridge", "updateLaunchImage", server.url("/img/new.png").toString());
        // Waits for the path to move off the first image; the new file also keeps the name taken
        // from its URL.
        assertTrue(awaitLaunchImage(page, image.getAbsolutePath()).endsWith("eBikeLaunch/new.png"));

        // Points LAUNCH_IMG back at the first image before deleteLaunch, because that call deletes
        // the file the preference names and clears logo and title to empty strings.
        PreferenceUtils.putString(page, WXNativeBridge.LAUNCH_IMG, image.getAbsolutePath());
        call(page, "nativeBridge", "deleteLaunch");
        assertFalse(image.exists());
        assertEquals("", PreferenceUtils.getString(page, WXNativeBridge.LAUNCH_LOGO));
        assertEquals("", PreferenceUtils.getString(page, WXNativeBridge.APP_TITLE));
        server.shutdown();
    }

    /**
     * Checks LAUNCH_IMG every 100 ms, for about ten seconds at most, while it still equals old,
     * and returns its value whether or not it changed.
     */
    private static String awaitLaunchImage(Activity page, String old) throws InterruptedException {
        for (int i = 0; i < 100 && PreferenceUtils.getString(page, WXNativeBridge.LAUNCH_IMG).equals(old); i++) {
            Thread.sleep(100);
        }
        return PreferenceUtils.getString(page, WXNativeBridge.LAUNCH_IMG);
    }

    @Test
    public void deviceBindingIsCheckedAndSaved() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // Before any bind the answer is false; bindIMEISuccess answers success and stores the IMEI
        // on DeviceBindManager, after which checkDeviceBind answers true.
        assertEquals(false, bridge(page, "checkDeviceBind"));
        assertEquals("success", bridge(page, "bindIMEISuccess", "860001"));
        assertEquals(true, bridge(page, "checkDeviceBind"));
        assertEquals("860001", DeviceBindManager.getInstance().currentImei);
    }

    @Test
    public void loginWithSessionNeedsAToken() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // A non-empty session token signs in and answers true; an empty one answers false.
        assertEquals(true, bridge(page, "loginWithSession", "session-1"));
        assertEquals(false, bridge(page, "loginWithSession", ""));
    }

    @Test
    public void shakeAccuracySetsTheThresholdUpToOne() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        call(page, "nativeBridge", "setShakeAccuracy", 80);
        assertEquals(0.3f, WXShakeActionModule.SHAKE_ACCURACY, 0.0001f);
        call(page, "nativeBridge", "setShakeAccuracy", 0);
        assertEquals(1.0f, WXShakeActionModule.SHAKE_ACCURACY, 0f);
    }

    @Test
    public void onlyASuccessfulPaymentFiresPayFinish() throws Exception {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // paywithOrder starts the payment activity for a result under Pingpp.REQUEST_CODE_PAYMENT;
        // the test then returns that result by hand.
        call(page, "pingPay", "paywithOrder", "{\"id\":\"ch_1\"}", new Callback());
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, request.requestCode);
        // A pay_result of cancel fires no payFinish, even with RESULT_OK.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertNull(event(page, "payFinish"));

        call(page, "pingPay", "paywithOrder", "{\"id\":\"ch_2\"}", new Callback());
        request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        // Only pay_result success fires payFinish, with result set to true.
        assertEquals(true, event(page, "payFinish").get("result"));
    }
}
