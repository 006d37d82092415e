/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: an image's quality. */
package com.taobao.weex.dom;

public enum WXImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL, AUTO
}
