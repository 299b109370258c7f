/*
 * Stand-in for the ad-attribution SDK's entry point (the SDK is not served here): init keeps the
 * config and reports through its logger that the log started, with the id and channel given.
 * Nothing is sent anywhere.
 */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (config.logger != null) {
            config.logger.log("AppLog started: appId=" + config.appId + ", channel=" + config.channel
                    + ", autoStart=" + config.autoStart, null);
        }
    }
}
