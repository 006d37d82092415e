/*
 * Drives one open page with events posted on EventBus and checks the global events it receives:
 * Bluetooth adapter changes, push notifications and volume keys. It also checks that closing the
 * default page while PKE is on schedules an alarm that relaunches the app, and that leaving with
 * Back schedules none.
 */
package com.cyvivan.electrombile.Weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.alibaba.fastjson.JSONObject;
import com.cyvivan.electrombile.Weex.Module.WXPkeStateModule;
import com.cyvivan.electrombile.bus.event.BleStateEvent;
import com.cyvivan.electrombile.bus.event.JPushEvent;
import com.cyvivan.electrombile.bus.event.VolumeKeyEvent;
import com.cyvivan.electrombile.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Map;

/** Bluetooth, push and volume events, and the PKE alarm. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest extends PageTest {

    @Test
    public void bluetoothStateReachesThePage() {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // Turning off is reported at once as "fail" with errCode "10001".
        EventBus.getDefault().post(new BleStateEvent(BluetoothAdapter.STATE_TURNING_OFF));
        assertEquals("fail", event(page, "XCBLEAdaptorStateChange").get("result"));
        assertEquals("10001", event(page, "XCBLEAdaptorStateChange").get("errCode"));
        EventBus.getDefault().post(new BleStateEvent(BluetoothAdapter.STATE_TURNING_ON));
        // Turning on is not reported until 500 ms later: at 499 ms the page still holds the
        // earlier "fail".
        idle(499);
        assertEquals("fail", event(page, "XCBLEAdaptorStateChange").get("result"));
        idle(1);
        // At exactly 500 ms "success" arrives with errCode "0".
        assertEquals("success", event(page, "XCBLEAdaptorStateChange").get("result"));
        assertEquals("0", event(page, "XCBLEAdaptorStateChange").get("errCode"));
    }

    @Test
    public void pushNotificationReachesThePage() {
        WXBaseActivity page = launch("file:///page/a.js", null);
        // The extras are given as a JSON string, and below they arrive as a fastjson JSONObject.
        EventBus.getDefault().post(new JPushEvent("Bike moved", "alarm", "{\"imei\":\"8600\"}"));
        Map<String, Object> push = event(page, "JPushNotification");
        assertEquals("Bike moved", push.get("notification"));
        assertEquals("alarm", push.get("type"));
        assertEquals("8600", ((JSONObject) push.get("extras")).getString("imei"));
    }

    @Test
    public void volumeKeysReachThePageOnlyWhenIntercepted() {
        WXBaseActivity page = launch("file:///page/a.js", null);
        EventBus.getDefault().post(new VolumeKeyEvent(AudioManager.ADJUST_RAISE));
        // With the preference unset the key press is dropped.
        assertNull(event(page, "XCVolumeBtnClicked"));
        // Volume events are only passed on while this preference is true.
        PreferenceUtils.putBoolean(page, "enable_volume_intercept", true);
        EventBus.getDefault().post(new VolumeKeyEvent(AudioManager.ADJUST_RAISE));
        // upBtn is 1 for ADJUST_RAISE and 0 for ADJUST_LOWER.
        assertEquals(1, event(page, "XCVolumeBtnClicked").get("upBtn"));
        EventBus.getDefault().post(new VolumeKeyEvent(AudioManager.ADJUST_LOWER));
        assertEquals(0, event(page, "XCVolumeBtnClicked").get("upBtn"));
    }

    @Test
    public void closingTheDefaultPageWithPkeOnBringsTheAppBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // An intent with no url opens the default page.
        ActivityController<WXBaseActivity> controller = start(new Intent());
        // Turns PKE on through the page's "pkeState" module; the next line shows the state is
        // saved for the app.
        call(controller.get(), "pkeState", "changePkeState", true);
        assertTrue(WXPkeStateModule.getPkeState(app));
        // Taken just before closing, so the alarm time can be compared to it.
        long closed = System.currentTimeMillis();
        controller.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is set about 3000 ms after closing, with 500 ms allowed for test timing.
        assertEquals(closed + 3000, alarm.triggerAtTime, 500);
        // Firing the alarm runs XcAlarmReceiver, which starts WXBaseActivity in a new task.
        alarms.fireAlarm(alarm);
        idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WXBaseActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<WXBaseActivity> leftWithBack = start(new Intent());
        // PKE is still on here, yet leaving with Back leaves no alarm scheduled.
        leftWithBack.get().onBackPressed();
        leftWithBack.pause().stop().destroy();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
