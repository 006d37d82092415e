/*
 * Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: it runs no JavaScript.
 * The engine keeps the adapters and the registry of native modules that pages call.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.application = application;
        WXSDKManager.getInstance().config = config;
    }

    /**
     * Always returns true, even for a null name or class, where the SDK's returns false.
     */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        modules.put(moduleName, moduleClass);
        return true;
    }

    static Class<? extends WXModule> getModuleClass(String moduleName) {
        Class<? extends WXModule> moduleClass = modules.get(moduleName);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + moduleName);
        }
        return moduleClass;
    }
}
