/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: reports a page's script errors. */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
