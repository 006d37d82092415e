/*
 * Sends each Weex JavaScript exception to Bugly as a caught exception whose message starts with
 * the bundle URL's last path segment, and drops it when Bugly's crash module isn't initialized.
 */
package com.cyvivan.electrombile.Weex.adapter;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;

public class JsExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo exception) {
        String[] segs = exception.getBundleUrl().split("\\/");
        String name = segs[segs.length - 1];
        Throwable throwable = new Throwable(name + "\n" + exception.getException());
        if (CrashModule.getInstance().hasInitialized()) {
            CrashReport.postCatchedException(throwable);
        }

    }
}
