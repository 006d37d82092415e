/*
 * Checks how pages react to bridge calls, the activity lifecycle, UpdateDataEvent posts on the
 * EventBus default bus, and the back key. Pages are launched through PageTest, and their reactions
 * are read from the global events and lifecycle names their weexInstance records, from toolbar
 * views, and from activities started through the shadow. changeNavBar and changeMainPageTitle
 * change only the calling page, while fireEvent reaches every open page. An UpdateDataEvent either
 * delivers data to the page whose URL matches or opens a new URL and finishes the current page.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.cyvivan.electrombile.bus.event.UpdateDataEvent;
import com.cyvivan.jimuwei.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** What pages send, the lifecycle, data for pages and the back key. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest extends PageTest {
    /**
     * Data that gives a page a toolbar titled Start; also passed along with a URL to open in the
     * UpdateDataEvent test.
     */
    static final String NAV = "{\"navBar\":{\"title\":\"Start\"}}";

    @Test
    public void navBarAndTitleChangesReachOnlyTheSendingPage() throws Exception {
        WXBaseActivity sender = launch("file:///page/a.js", NAV);
        WXBaseActivity other = launch("file:///page/b.js", NAV);
        // Each page's title is read back after the other page's call, to show that a change stays
        // on the page that sent it.
        call(sender, "nativeBridge", "changeNavBar", "{\"navBar\":{\"title\":\"Changed\"}}");
        assertEquals("Changed", title(sender));
        assertEquals("Start", title(other));

        // #00f expands to opaque blue 0xFF0000FF for the toolbar background, and the title changes
        // on the same page.
        call(other, "nativeBridge", "changeMainPageTitle", "Home", "#00f");
        assertEquals("Home", title(other));
        assertEquals(0xFF0000FF, ((ColorDrawable) other.findViewById(R.id.toolBar).getBackground()).getColor());
        assertEquals("Changed", title(sender));
    }

    @Test
    public void fireEventReachesEveryPage() throws Exception {
        WXBaseActivity sender = launch("file:///page/a.js", null);
        WXBaseActivity other = launch("file:///page/b.js", null);
        // The sender receives its own event too, with the same params.
        call(sender, "nativeBridge", "fireEvent", "refresh", Collections.singletonMap("bike", 7));
        assertEquals(7, event(sender, "refresh").get("bike"));
        assertEquals(7, event(other, "refresh").get("bike"));
    }

    @Test
    public void viewEventsFollowTheLifecycle() {
        // An empty intent opens the page; viewWillAppear has not fired right after setup and
        // arrives within 500 ms of main-looper time, so it is sent after a delay.
        ActivityController<WXBaseActivity> controller = start(new Intent());
        WXBaseActivity page = controller.get();
        assertNull(event(page, "viewWillAppear"));
        idle(500);
        assertNotNull(event(page, "viewWillAppear"));
        // Pausing fires viewWillDisappear at once, without any idling.
        controller.pause();
        assertNotNull(event(page, "viewWillDisappear"));
        controller.resume();
        idle(500);
        // The recorded lifecycle lists every call in order, including the extra resume and pause
        // from the steps above, with create, start and resume from setup coming first.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onActivityCreate", "onActivityStart", "onActivityResume", "onActivityPause", "onActivityResume",
                "onActivityPause", "onActivityStop", "onActivityDestroy"), page.weexInstance.lifecycle);
    }

    @Test
    public void updateDataGoesToItsPageOrOpensTheUrl() {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // An intent whose action is the page's URL routes passData to that page as a PageData
        // event, with JSON numbers read as Integers and arrays as lists, and starts no activity.
        EventBus.getDefault().post(new UpdateDataEvent(new Intent("file:///page/a.js").putExtra("passData", "{\"speed\":25,\"ids\":[3,\"b\"]}")));
        assertEquals(25, event(page, "PageData").get("speed"));
        assertEquals(Arrays.asList(3, "b"), event(page, "PageData").get("ids"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // A urlToOpen equal to the current page's URL leaves the page open.
        EventBus.getDefault().post(new UpdateDataEvent(new Intent("trip").putExtra("urlToOpen", "file:///page/a.js")));
        assertFalse(page.isFinishing());
        // A different urlToOpen starts a new page with that url, the intent's action as router,
        // and the data extra, then finishes this page.
        EventBus.getDefault().post(new UpdateDataEvent(new Intent("trip").putExtra("urlToOpen", "file:///page/trip.js")
                .putExtra("data", NAV)));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("file:///page/trip.js", opened.getStringExtra("url"));
        assertEquals("trip", opened.getStringExtra("router"));
        assertEquals(NAV, opened.getStringExtra("data"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyGoesHomeFiresLeftClickOrCloses() {
        // On a page opened from an empty intent, with a GATT device reported connected, the back
        // key starts the home screen and keeps the page open.
        WXBaseActivity main = launch(new Intent());
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // On webPage.js the back key fires leftClick instead of finishing the page.
        WXBaseActivity web = launch("file:///page/webPage.js", null);
        web.onBackPressed();
        assertNotNull(event(web, "leftClick"));
        assertFalse(web.isFinishing());

        // Any other page just finishes.
        WXBaseActivity plain = launch("file:///page/a.js", null);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }

    private static String title(WXBaseActivity page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
