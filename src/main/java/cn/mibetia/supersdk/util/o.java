/*
 * Builds log tags by adding a fixed SDK prefix; for example, SuperPlatform becomes
 * SuperSdk_SuperPlatform.
 */
package cn.mibetia.supersdk.util;

public class o {

    private static final String PREFIX = "SuperSdk_";

    public static String makeLogTag(String name) {
        return PREFIX + name;
    }
}
