/*
 * Init settings filled by the game; SuperPlatform.init rejects them when appId or signKey is null
 * or empty.
 */
package cn.mibetia.supersdk.open;

public class InitInfo {

    String appId;
    String signKey;
    String packetId;
    /**
     * Saved by init into the SDK settings, where any non-zero value reads back as debug on.
     */
    int debugMode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }
}
