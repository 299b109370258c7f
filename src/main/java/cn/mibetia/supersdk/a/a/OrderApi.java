/*
 * Configures a subclass of b over bean h: the constructor hands context, rsaType and the listener
 * to b, keeps the orderInfo string and records an enabled flag. Every overridden or private method
 * forwards to JniLib1603089280 with this and its own fixed index, so the Java-visible state is
 * those two fields plus whatever b holds.
 */
package cn.mibetia.supersdk.a.a;

import android.content.Context;

import cn.mibetia.supersdk.a.a_2;

import com.bangcle.andJni.JniLib1603089280;

import java.util.Map;

/**
 * Method bodies are executed in native code; the trailing index selects the body.
 * The private fields and methods are only used from there.
 */
public class OrderApi extends b<cn.mibetia.supersdk.bean.h> {

    private static final String TAG = cn.mibetia.supersdk.util.o.makeLogTag("OrderApi");

    private String orderInfo;

    private boolean enabled;

    public OrderApi(Context context, int rsaType, String orderInfo, a_2<cn.mibetia.supersdk.bean.h> apiListener) {
        super(context, rsaType, apiListener);
        this.orderInfo = orderInfo;
        // enabled is read once here, so a later change in what dN() returns is not seen by this
        // instance.
        enabled = cn.mibetia.supersdk.f.l.B(context).dN();
    }

    @Override
    protected String S() {
        // The call packs this and the index into an Object array, and the result is cast to the
        // declared return type.
        return (String) JniLib1603089280.cL(new Object[]{this, 63});
    }

    @Override
    protected cn.mibetia.supersdk.a.b.b<cn.mibetia.supersdk.bean.h> T() {
        return (cn.mibetia.supersdk.a.b.b) JniLib1603089280.cL(new Object[]{this, 64});
    }

    @Override
    public void a(Map<String, String> params) {
        JniLib1603089280.cV(new Object[]{this, params, 65});
    }

    private boolean canRetry(){
        return JniLib1603089280.cZ(new Object[]{this, 66});
    }

    private void reset() {
        JniLib1603089280.cV(new Object[]{this, 67});
    }

    private void release() {
        JniLib1603089280.cV(new Object[]{this, 68});
    }
}
