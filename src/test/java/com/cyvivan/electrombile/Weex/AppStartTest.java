/*
 * Launches the app through its launcher intent, the way Android does, and checks that the default
 * page loads. The test asserts that App started crash reporting, that the page's bundle url is a
 * local file named after the default page, that the page is rendered and registered in AppRouter,
 * and that a wake lock is held after five simulated seconds. It then prints the toolbar title and
 * visibility, page url, global events and lifecycle.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivan.electrombile.application.App;
import com.cyvivan.electrombile.base.AppRouter;
import com.cyvivan.jimuwei.R;
import com.tencent.bugly.CrashModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The app starts as Android starts it, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends PageTest {

    @Test
    public void launcherShowsTheDefaultPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so App.onCreate has
        // already run.
        assertTrue(app instanceof App);
        assertTrue(CrashModule.getInstance().hasInitialized());
        // Taken from the manifest, so the test follows the real entry activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WXBaseActivity page = launch(launcher);

        String url = page.weexInstance.getBundleUrl();
        assertTrue(url, url.startsWith("file://") && url.contains("/XC_" + WXBaseActivity.defaultPage + "$$1.0_"));
        // One child in the container shows the rendered page was attached.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.layoutContainer)).getChildCount());
        assertTrue(AppRouter.getInstance().isPageOpen(url));
        // Advances five seconds of simulated time before the wake lock is checked.
        idle(5000);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Toolbar toolbar = page.findViewById(R.id.toolBar);
        // Printed for a person to read and not asserted.
        System.out.println("screen: title \"" + ((TextView) page.findViewById(R.id.toolbar_title)).getText()
                + "\", toolbar " + (toolbar.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", page " + url + ", events " + page.weexInstance.globalEvents
                + ", lifecycle " + page.weexInstance.lifecycle);
    }
}
