/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: how a page renders. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    /**
     * Lacks the SDK's APPEND_ONCE strategy.
     */
    APPEND_ASYNC
}
