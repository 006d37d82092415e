/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: the running application. */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    static Application application;

    public static Application getApplication() {
        return application;
    }
}
