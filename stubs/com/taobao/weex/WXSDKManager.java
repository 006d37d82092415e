/*
 * Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: the adapters that the
 * page side uses, and the UI thread.
 */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();
    InitConfig config = new InitConfig();

    public static WXSDKManager getInstance() {
        return instance;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return config.imgAdapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return config.jsExceptionAdapter;
    }
}
