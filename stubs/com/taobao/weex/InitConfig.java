/* Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: the engine's adapters. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

public class InitConfig {
    IWXImgLoaderAdapter imgAdapter;
    IWXJSExceptionAdapter jsExceptionAdapter;

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            config.imgAdapter = imgAdapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter jsExceptionAdapter) {
            config.jsExceptionAdapter = jsExceptionAdapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
