/*
 * Stand-in for the ad-attribution SDK's start configuration (the SDK is not served here):
 * keeps what AppLog reports; A/B tests and play tracking are not modelled.
 */
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    ILogger logger;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
