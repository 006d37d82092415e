/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: a page's script error. */
package com.taobao.weex.common;

public class WXJSExceptionInfo {
    private final String bundleUrl;
    private final String exception;

    public WXJSExceptionInfo(String bundleUrl, String exception) {
        this.bundleUrl = bundleUrl;
        this.exception = exception;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getException() {
        return exception;
    }
}
