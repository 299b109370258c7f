/*
 * Stand-in for the packer's native library that holds OrderApi's method bodies. The trailing
 * element of each call picks the body: 63 S(), 64 T(), 65 a(params). Like native code through JNI,
 * it reads OrderApi's private fields by reflection.
 */
package com.bangcle.andJni;

import android.util.Log;

import cn.mibetia.supersdk.a.a.b;
import cn.mibetia.supersdk.bean.h;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

public class JniLib1603089280 {

    private static final String ORDER_PATH = "order";

    public static Object cL(Object[] args) {
        switch ((Integer) args[args.length - 1]) {
            case 63:
                return ORDER_PATH;
            case 64:
                return (cn.mibetia.supersdk.a.b.b<h>) reply -> {
                    JSONObject order = new JSONObject(reply);
                    return new h(order.getString("orderId"), order.getBoolean("paid"));
                };
            default:
                throw new UnsupportedOperationException("no body " + args[args.length - 1]);
        }
    }

    @SuppressWarnings("unchecked")
    public static void cV(Object[] args) {
        if ((Integer) args[args.length - 1] != 65) {
            throw new UnsupportedOperationException("no body " + args[args.length - 1]);
        }
        b<?> api = (b<?>) args[0];
        Map<String, String> params = (Map<String, String>) args[1];
        params.put("orderInfo", (String) field(api, "orderInfo"));
        if ((Boolean) field(api, "enabled")) {
            Log.d((String) field(api, "TAG"), "order request: " + params);
        }
        api.send(params);
    }

    public static boolean cZ(Object[] args) {
        throw new UnsupportedOperationException("no body " + args[args.length - 1]);
    }

    private static Object field(Object api, String name) {
        try {
            Field field = api.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
