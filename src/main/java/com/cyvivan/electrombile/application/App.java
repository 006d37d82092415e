/*
 * Starts the process: it stores the application context for static access, sets up the Weex engine
 * with its image and JS exception adapters, registers the native modules that pages call by name,
 * starts crash reporting, and then prepares and checks the JS bundles. The order matters, because
 * other code reads App.getContext() and the bundle manager runs after the engine and its modules
 * are ready.
 */
package com.cyvivan.electrombile.application;

import android.app.Application;
import android.content.Context;

import com.cyvivan.electrombile.Weex.JsFileManager;
import com.cyvivan.electrombile.Weex.Module.WXHttpModule;
import com.cyvivan.electrombile.Weex.Module.WXNativeBridge;
import com.cyvivan.electrombile.Weex.Module.WXPingPayModule;
import com.cyvivan.electrombile.Weex.Module.WXPkeStateModule;
import com.cyvivan.electrombile.Weex.Module.mqtt.WxMqttModule;
import com.cyvivan.electrombile.Weex.adapter.ImageLoaderAdapter;
import com.cyvivan.electrombile.Weex.adapter.JsExceptionAdapter;
import com.cyvivan.electrombile.config.ServerConfig;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
    /**
     * Static, so code with no Context of its own, such as WXBluetoothModule and DeviceBindManager,
     * can reach the application; it is null until onCreate runs.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything started below can already use getContext().
        context = getApplicationContext();
        WXSDKEngine.initialize(this, new InitConfig.Builder()
                .setImgAdapter(new ImageLoaderAdapter())
                .setJSExceptionAdapter(new JsExceptionAdapter())
                .build());
        // These strings are the module names pages use to reach native code, for example "request"
        // for HTTP calls and "pkeState" for the PKE switch.
        WXSDKEngine.registerModule("request", WXHttpModule.class);
        WXSDKEngine.registerModule("nativeBridge", WXNativeBridge.class);
        WXSDKEngine.registerModule("pingPay", WXPingPayModule.class);
        WXSDKEngine.registerModule("pkeState", WXPkeStateModule.class);
        WXSDKEngine.registerModule("mqtt", WxMqttModule.class);
        // App id and debug flag come from ServerConfig, so system properties can redirect them.
        CrashReport.initCrashReport(this, ServerConfig.buglyAppId, ServerConfig.buglyDebug);
        // init runs before checkUpdates, which relies on the manager being set up.
        JsFileManager.getInstance().init(this);
        JsFileManager.getInstance().checkUpdates(this);
    }
}
