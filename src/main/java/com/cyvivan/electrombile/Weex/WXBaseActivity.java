/*
 * Hosts one Weex page per activity. onCreate reads the page URL and a JSON data extra from the
 * intent, styles the toolbar from that data, and renders the page asynchronously; the page's root
 * view is added when onViewCreated arrives. Lifecycle calls, permission results and activity
 * results are forwarded to the Weex instance. EventBus events for Bluetooth state, volume keys,
 * push notifications, page data and script-side events become global Weex events. Pages are
 * registered with AppRouter so another page can be opened by URL, and the activity showing the
 * default page may schedule an alarm to XcAlarmReceiver when destroyed, unless skipAlarm marks a
 * deliberate exit.
 */
package com.cyvivan.electrombile.Weex;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXResourceUtils;
import com.cyvivan.electrombile.Weex.Module.WXPkeStateModule;
import com.cyvivan.electrombile.Weex.Module.bluetoothgatt.WXBluetoothModule;
import com.cyvivan.electrombile.Weex.http.JsonConverter;
import com.cyvivan.electrombile.adapter.BadgeActionProvider;
import com.cyvivan.electrombile.base.AppRouter;
import com.cyvivan.electrombile.base.XcAlarmReceiver;
import com.cyvivan.electrombile.bus.event.BleStateEvent;
import com.cyvivan.electrombile.bus.event.JPushEvent;
import com.cyvivan.electrombile.bus.event.UpdateDataEvent;
import com.cyvivan.electrombile.bus.event.VolumeKeyEvent;
import com.cyvivan.electrombile.bus.event.WXEvent;
import com.cyvivan.electrombile.listener.OnItemClickListener;
import com.cyvivan.electrombile.listener.OnRightClickListener;
import com.cyvivan.electrombile.manager.KeepAliveManager;
import com.cyvivan.electrombile.util.AppUtils;
import com.cyvivan.electrombile.util.DensityUtils;
import com.cyvivan.electrombile.util.PreferenceUtils;
import com.cyvivan.electrombile.util.StringHelper;
import com.cyvivan.electrombile.widget.NavItemPopup;
import com.cyvivan.jimuwei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WXBaseActivity extends AppCompatActivity implements IWXRenderListener {
    /**
     * Key prefix of the bundled default page. onCreate appends "$$" and the app version to look up
     * its file, and back handling and onDestroy test pageUrl against it.
     */
    public static final String defaultPage = StringHelper.encode("jimuwei") + "'&~main'&~main";
    /**
     * Static, so it is shared by every instance. onResume forwards the resume only when no
     * instance has set the flag since the last pause or stop.
     */
    public static boolean resumed = false;
    /**
     * Created in onCreate through loadWeexPage; it receives every global event this activity
     * fires.
     */
    WXSDKInstance weexInstance;
    private Toolbar toolbar;
    private BadgeActionProvider badgeProvider;
    private NavItemPopup navItemPopup;
    private TextView titleView;
    /**
     * The URL this page was opened with. It decides routing matches, back-button behaviour, and
     * whether this is the main or the default page.
     */
    private String pageUrl;
    private ViewGroup contentContainer;
    /**
     * -1 means no right icon was configured, so the default menu is used. 0 means a name was given
     * but no drawable matched it.
     */
    private int rightIconId = -1;
    private boolean hasBadge = false;
    private Handler mainHandler;
    /**
     * Set before a deliberate finish so that onDestroy does not schedule the alarm; onDestroy
     * clears it again.
     */
    private boolean skipAlarm = false;

    /**
     * Rendering is asynchronous; the root view arrives later in onViewCreated, which adds it to
     * the container.
     */
    private void loadWeexPage(String url, Map<String, Object> options) {
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);
        weexInstance.renderByUrl("PingXX", url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * Expects the nav bar settings under a "navBar" key of data, not as data itself. A titleSize
     * such as "34px" has its last two characters cut and is applied as 34 pixels. Icon values such
     * as "back.png" are cut to "back" and looked up as drawables; an unknown name gives 0, and the
     * left icon is then skipped.
     */
    private void applyNavBar(HashMap<String, Object> data) {
        if (data != null && data.containsKey("navBar")) {
            HashMap<String, Object> navBar = (HashMap<String, Object>) data.get("navBar");
            if (navBar.containsKey("title")) {
                titleView.setText((String) navBar.get("title"));
            }
            if (navBar.containsKey("titleSize")) {
                String fontSizeStr = (String) navBar.get("titleSize");
                float fontSize = Float.parseFloat(fontSizeStr.substring(0, fontSizeStr.length() - 2));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            if (navBar.containsKey("barColor")) {
                toolbar.setBackgroundColor(WXResourceUtils.getColor((String) navBar.get("barColor")));
            }
            if (navBar.containsKey("contentColor")) {
                titleView.setTextColor(WXResourceUtils.getColor((String) navBar.get("contentColor")));
            }
            if (navBar.containsKey("leftIcon")) {
                String resName = ((String) navBar.get("leftIcon")).split("\\.")[0];
                int id = getResources().getIdentifier(resName, "drawable", getPackageName());
                if (id > 0) {
                    toolbar.setNavigationIcon(id);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            weexInstance.fireGlobalEventCallback("leftClick", null);
                        }
                    });
                }
            }
            if (navBar.containsKey("rightIcon")) {
                String resName = ((String) navBar.get("rightIcon")).split("\\.")[0];
                rightIconId = getResources().getIdentifier(resName, "drawable", getPackageName());

            }
            // The popup is built only when a right icon drawable was found. A popup already on
            // screen gets the new items in place instead of being replaced.
            if (rightIconId > 0 && navBar.containsKey("item")) {
                final ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) navBar.get("item");
                if (navItemPopup != null && navItemPopup.isShowing()) {
                    navItemPopup.setItems(items);
                } else {
                    navItemPopup = new NavItemPopup(this, items);
                }
                navItemPopup.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (weexInstance != null) {
                            HashMap<String, Object> item = items.get(position);
                            // The clicked item's title is copied under "item" before the map is
                            // sent to the script.
                            item.put("item", item.get("title"));
                            weexInstance.fireGlobalEventCallback("rightItemClick", item);
                        }
                    }
                });
                // Recomputed on every call, so the badge goes away once no item has badge "1".
                // onCreateOptionsMenu or the NavBarChange handler pushes the value to the
                // provider.
                hasBadge = false;
                for (HashMap<String, Object> item : items) {
                    if ("1".equals(item.get("badge"))) {
                        hasBadge = true;
                        break;
                    }
                }
            }

        }
    }

    /**
     * If the event's intent action equals this page's URL, its passData JSON goes to the script as
     * PageData. Otherwise only the task-root activity reacts: when urlToOpen is not already open
     * in AppRouter, it starts a new WXBaseActivity carrying the action as router plus the data
     * extra. It then finishes itself with skipAlarm set, so no alarm is scheduled. isDestroyed
     * exists only from API 17, hence the version check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onUpdateDataEvent(UpdateDataEvent event) {
        Log.e("UpdateDataMessage", event.intent.toString());
        if (pageUrl != null && pageUrl.equals(event.intent.getAction())) {
            String passData = event.intent.getStringExtra("passData");
            try {
                HashMap<String, Object> data = JsonConverter.toMap(new JSONObject(passData));
                weexInstance.fireGlobalEventCallback("PageData", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isTaskRoot() && event.intent != null) {
                String urlToOpen = event.intent.getStringExtra("urlToOpen");
                if (!AppRouter.getInstance().isPageOpen(urlToOpen)) {
                    //打开新页面
                    if (!isFinishing() && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed())) {
                        Intent pageIntent = new Intent(this, WXBaseActivity.class);
                        if (urlToOpen != null) {
                            pageIntent.putExtra("router", event.intent.getAction());
                            pageIntent.putExtra("url", urlToOpen);
                            pageIntent.putExtra("data", event.intent.getStringExtra("data"));
                            startActivity(pageIntent);
                            skipAlarm = true;
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwarded so that Weex modules which started other activities receive their results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On the root main page with Bluetooth connected, back sends the user to the home screen and
     * keeps this activity alive. A webPage lets the script handle back as leftClick. Otherwise the
     * activity finishes, and leaving the root default page sets skipAlarm so that onDestroy
     * schedules no alarm.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot() && WXBluetoothModule.isConnect() && pageUrl != null && pageUrl.contains("main")) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } else if (pageUrl != null && pageUrl.contains("webPage")) {
            weexInstance.fireGlobalEventCallback("leftClick", null);
        } else {
            if (isTaskRoot() && pageUrl != null && pageUrl.contains(defaultPage)) {
                skipAlarm = true;
            }
            super.onBackPressed();
        }
    }

    /**
     * Only the task root reports adapter changes. Turning off is sent at once as a failure with
     * errCode 10001; turning on is sent as success 500 ms later through mainHandler, whose pending
     * posts onDestroy clears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleStateChangeEvent(BleStateEvent event) {
        if (isTaskRoot() && weexInstance != null && !isFinishing()) {
            if (event.state == BluetoothAdapter.STATE_TURNING_OFF) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("result", "fail");
                data.put("errCode", "10001");
                weexInstance.fireGlobalEventCallback("XCBLEAdaptorStateChange", data);
            } else if (event.state == BluetoothAdapter.STATE_TURNING_ON) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("result", "success");
                            data.put("errCode", "0");
                            weexInstance.fireGlobalEventCallback("XCBLEAdaptorStateChange", data);
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The intent is read before super.onCreate because whether the toolbar is hidden depends
        // on the URL containing "notice".
        final Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        boolean hideToolbar = false;
        if (!TextUtils.isEmpty(url) && url.contains("notice")) {
            hideToolbar = true;
        }

        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wx_base);
        contentContainer = findViewById(R.id.layoutContainer);

        //初始化toolbar
        toolbar = findViewById(R.id.toolBar);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        int statusHeight = AppUtils.getStatusBarHeight(this);
        if (layoutParams != null && statusHeight > 0) {
            // Makes the toolbar the status bar height plus dp2px(56), so its content sits below
            // the status bar; with no known status bar height the layout height is left unchanged.
            layoutParams.height = statusHeight + DensityUtils.dp2px(this, 56);
        }
        toolbar.setLayoutParams(layoutParams);

        titleView = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // pages whose url contains "notice" are shown without the toolbar
        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Without a data extra, or with data lacking navBar, the toolbar is hidden. A JSON error
        // leaves data empty and the toolbar visible. The parsed map is also passed to the page as
        // render options.
        HashMap<String, Object> data = new HashMap<String, Object>();
        String json = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(json)) {
            try {
                data = JsonConverter.toMap(new JSONObject(json));
                titleView.setText((String) data.get("navigationTitle"));
                if (data.containsKey("navBar")) {
                    applyNavBar(data);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }

        if (url == null) {
            // With no URL, the default page file is looked up in JsFileManager, which needs init
            // to have run. getFilePath returns null when no file is recorded for that key.
            url = JsFileManager.getInstance().getFilePath(defaultPage + "$$" + AppUtils.getAppVersion(getBaseContext()));
        }
        pageUrl = url;
        loadWeexPage(url, data);

        AppRouter.getInstance().addPage(url, this);
        mainHandler = new Handler(Looper.getMainLooper());
        // The main page starts keep-alive only after 5 s; onDestroy removes that post if the
        // activity goes away sooner.
        if (pageUrl != null && pageUrl.contains("main")) {
            KeepAliveManager.getInstance().init(this);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeepAliveManager.getInstance().start();
                }
            }, 5 * 1000);
        }
        // Registered last, so event handlers run only once the toolbar, handler and Weex instance
        // are set up.
        EventBus.getDefault().register(this);
    }


    /**
     * With no right icon configured, the default menu is used. Otherwise wx_menu_base is inflated,
     * and its action provider gets the icon (when a drawable was found) and the badge state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = false;
        if (rightIconId < 0) {
            show = super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.wx_menu_base, menu);
            MenuItem menuItem = menu.findItem(R.id.item1);

            badgeProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menuItem);
            if (badgeProvider != null) {
                if (rightIconId > 0) {
                    badgeProvider.setIcon(rightIconId);
                }
                badgeProvider.setBadgeVisible(hasBadge);
            }
            show = true;
        }
        return show;
    }

    /**
     * When getPkeState is true and the default page is destroyed without a deliberate exit, an
     * RTC_WAKEUP alarm to XcAlarmReceiver fires 3 s later. The PendingIntent uses request code 0
     * with FLAG_UPDATE_CURRENT, so a later destroy replaces the earlier alarm instead of adding
     * one.
     */
    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "main destroy" + isTaskRoot());
        if (WXPkeStateModule.getPkeState(this)) {
            if (!skipAlarm && pageUrl != null && pageUrl.contains(defaultPage)) {
                Intent alarmIntent = new Intent(this, XcAlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                long firstTime = System.currentTimeMillis() + 3 * 1000;
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (am != null) {
                    am.set(AlarmManager.RTC_WAKEUP, firstTime, pendingIntent);
                }
            }
        }
        skipAlarm = false;
        if (mainHandler != null) {
            // Drops pending keep-alive, resume and Bluetooth posts so they cannot run against a
            // destroyed page.
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        AppRouter.getInstance().removePage(null, this);
        EventBus.getDefault().unregister(this);
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }

    }

    /**
     * Render errors are only logged; the page is not reloaded.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.d("fail", "errCode : " + errCode + " msg: " + msg);
    }

    /**
     * String extras are parsed with fastjson, org.json objects are passed unchanged, and extras of
     * any other type are left out of the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPushNotifyEvent(JPushEvent event) {
        if (weexInstance != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("notification", event.notification);
            data.put("type", event.type);
            if (event.extras != null) {
                if (event.extras instanceof String) {
                    com.alibaba.fastjson.JSONObject extra = JSON.parseObject((String) event.extras);
                    data.put("extras", extra);
                } else if (event.extras instanceof JSONObject) {
                    data.put("extras", event.extras);
                }
            }
            weexInstance.fireGlobalEventCallback("JPushNotification", data);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        // item1 is consumed here; its real click handling goes through the listener set in
        // onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case R.id.item1:
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the shared flag lets the next onResume, of this page or another, forward the
        // resume.
        resumed = false;
        if (weexInstance != null) {
            weexInstance.onActivityPause();
            weexInstance.fireGlobalEventCallback("viewWillDisappear", null);
        }
    }

    /**
     * Attaches the right-click listener each time the menu is prepared. The listener shows the
     * item popup 76 dp below the top at the end edge when a popup exists, or else fires rightClick
     * with an empty map.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (rightIconId > 0) {
            BadgeActionProvider badgeProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.item1));
            if (badgeProvider != null) {
                badgeProvider.setOnRightClickListener(new OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        if (navItemPopup != null) {
                            int yOff = DensityUtils.dp2px(WXBaseActivity.this, 76);
                            navItemPopup.showAtLocation(toolbar, Gravity.TOP | Gravity.END, 0, yOff);

                        } else {
                            if (weexInstance != null) {
                                HashMap<String, Object> data = new HashMap<>();
                                weexInstance.fireGlobalEventCallback("rightClick", data);
                            }
                        }
                    }
                });
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.d("suc", "on render success");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (weexInstance != null) {
            weexInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and viewWillAppear are sent 500 ms later, and only once until a pause or stop
        // clears the shared flag.
        if (!resumed) {
            resumed = true;

            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (weexInstance != null) {
                            weexInstance.onActivityResume();
                            weexInstance.fireGlobalEventCallback("viewWillAppear", null);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();

        }
        resumed = false;
    }

    /**
     * Called by Weex once the page's root view exists. The view is appended to the layout
     * container, and the instance is told the activity was created.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (contentContainer != null) {
            contentContainer.addView(view);
        }
        if (instance != null) {
            instance.onActivityCreate();
        }
    }

    /**
     * Only the task root forwards volume keys, and only while the enable_volume_intercept
     * preference is on. Raise sends upBtn 1 and lower sends upBtn 0, each with the AudioManager
     * direction constant as volume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolumeKeyEvent(VolumeKeyEvent event) {
        if (isTaskRoot()) {
            if (!isFinishing() && PreferenceUtils.getBoolean(this, "enable_volume_intercept")) {
                if (event.direction == AudioManager.ADJUST_RAISE) {
                    HashMap<String, Object> data = new HashMap<>(2);
                    data.put("upBtn", 1);
                    data.put("volume", AudioManager.ADJUST_RAISE);
                    weexInstance.fireGlobalEventCallback("XCVolumeBtnClicked", data);
                } else if (event.direction == AudioManager.ADJUST_LOWER) {
                    HashMap<String, Object> data = new HashMap<>(2);
                    data.put("upBtn", 0);
                    data.put("volume", AudioManager.ADJUST_LOWER);
                    weexInstance.fireGlobalEventCallback("XCVolumeBtnClicked", data);
                }
            }
        }
    }


    /**
     * changeTitle and NavBarChange are applied only when their instanceId matches this page's
     * instance. NavBarChange carries a JSON string that must wrap the settings under "navBar",
     * because applyNavBar looks for that key. The badge provider is then refreshed directly, since
     * the menu is not rebuilt. Every other event, including title or nav bar changes meant for
     * another instance, is fired into this page's instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeexFireEvent(WXEvent event) {
        if (event.eventName.equals("changeTitle") && event.params.get("instanceId").equals(weexInstance.getInstanceId())) {

            toolbar.setTitle("");
            titleView.setText((String) event.params.get("title"));
            toolbar.setBackgroundColor(WXResourceUtils.getColor((String) event.params.get("color")));
        } else if ("NavBarChange".equals(event.eventName) && event.params.get("instanceId").equals(weexInstance.getInstanceId())) {
            try {
                JSONObject json = new JSONObject((String) event.params.get("navBar"));
                HashMap<String, Object> navBar = JsonConverter.toMap(json);
                applyNavBar(navBar);
                if (badgeProvider != null) {
                    if (rightIconId > 0) {
                        badgeProvider.setIcon(rightIconId);
                    }
                    badgeProvider.setBadgeVisible(hasBadge);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            weexInstance.fireGlobalEventCallback(event.eventName, event.params);
        }
    }

}
