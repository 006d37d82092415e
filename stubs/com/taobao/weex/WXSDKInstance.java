/*
 * Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: one page. It runs no
 * JavaScript and renders a blank view for a bundle that it can read. The page side calls the
 * registered modules through callModuleMethod, as a page's script would, and reads the global
 * events and activity lifecycle calls that the instance recorded.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private static final String TAG = "WXSDKInstance";
    private static final String ASSETS = "file://assets/";
    private static int nextId = 1;

    /** Global events fired to the page, in order. */
    public final List<Map.Entry<String, Map<String, Object>>> globalEvents = new ArrayList<>();
    /** Activity lifecycle calls the page received, in order. */
    public final List<String> lifecycle = new ArrayList<>();
    private final Map<String, WXModule> modules = new HashMap<>();
    private final Context mContext;
    private final String mInstanceId = String.valueOf(nextId++);
    private IWXRenderListener renderListener;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        try {
            // Only checks that the bundle can be opened; nothing is read from it.
            openBundle(url).close();
        } catch (IOException e) {
            renderListener.onException(this, "wx_bundle_not_found", e.toString());
            return;
        }
        renderListener.onViewCreated(this, new FrameLayout(mContext));
        // Reports a fixed 0 by 0 size, where the SDK reports the width and height of the rendered
        // view.
        renderListener.onRenderSuccess(this, 0, 0);
    }

    private InputStream openBundle(String url) throws IOException {
        if (url != null && url.startsWith(ASSETS)) {
            return mContext.getAssets().open(url.substring(ASSETS.length()));
        }
        if (url != null && url.startsWith("file://")) {
            return new FileInputStream(url.substring("file://".length()));
        }
        // An http or https bundle fails here with wx_bundle_not_found, where the SDK downloads it.
        throw new FileNotFoundException(String.valueOf(url));
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.d(TAG, mInstanceId + " globalEvent " + eventName + " " + params);
        globalEvents.add(new AbstractMap.SimpleEntry<>(eventName, params));
    }

    /** The page side: calls a registered module's @JSMethod with the page's arguments. */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = modules.get(moduleName);
        if (module == null) {
            module = WXSDKEngine.getModuleClass(moduleName).getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = this;
            modules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Type[] genericTypes = method.getGenericParameterTypes();
                Object[] params = new Object[types.length];
                for (int i = 0; i < types.length && i < args.length; i++) {
                    params[i] = toParameter(args[i], types[i], genericTypes[i]);
                }
                return method.invoke(module, params);
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    /** Page values arrive as JSON: callbacks and values of the right type pass as they are. */
    private static Object toParameter(Object arg, Class<?> type, Type genericType) {
        if (arg == null || type.isInstance(arg)) {
            return arg;
        }
        String json = arg instanceof String ? (String) arg : JSON.toJSONString(arg);
        return type == String.class ? json : JSON.parseObject(json, genericType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** No module of this project asks for permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Only records the call, where the SDK's instance passes each lifecycle call on to the page's
     * modules and components.
     */
    public void onActivityCreate() {
        lifecycle.add("onActivityCreate");
    }

    public void onActivityStart() {
        lifecycle.add("onActivityStart");
    }

    public void onActivityResume() {
        lifecycle.add("onActivityResume");
    }

    public void onActivityPause() {
        lifecycle.add("onActivityPause");
    }

    public void onActivityStop() {
        lifecycle.add("onActivityStop");
    }

    public void onActivityDestroy() {
        lifecycle.add("onActivityDestroy");
        modules.clear();
    }
}
