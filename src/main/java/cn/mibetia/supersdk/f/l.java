package cn.mibetia.supersdk.f;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's settings, kept in SharedPreferences.
 */
public class l {

    private static final String PREFS = "super_sdk_settings";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DEBUG_MODE = "debug_mode";

    private static l instance;

    private final SharedPreferences prefs;

    private l(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized l B(Context context) {
        if (instance == null) {
            instance = new l(context);
        }
        return instance;
    }

    /** Whether the DEBUG_MODE of the last init is on. */
    public boolean dN() {
        return prefs.getInt(KEY_DEBUG_MODE, 0) != 0;
    }

    public void setDebugMode(int debugMode) {
        prefs.edit().putInt(KEY_DEBUG_MODE, debugMode).apply();
    }

    /** The SDK's UUID, made on the first call and kept from then on. */
    public synchronized String getUuid() {
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
