// Stand-in for the Polyv live SDK's settings (debug log, HTTP DNS): taken.
package com.easefun.polyv.livecommon.module.config;

import android.app.Application;

public class PLVLiveSDKConfig {

    public static void init(Parameter parameter) {
    }

    public static class Parameter {

        public Parameter(Application application) {
        }

        public Parameter isOpenDebugLog(boolean open) {
            return this;
        }

        public Parameter isEnableHttpDns(boolean enable) {
            return this;
        }
    }
}
