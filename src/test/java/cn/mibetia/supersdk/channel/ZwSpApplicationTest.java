package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZwSpApplicationTest {

    private static boolean appLogStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZwSpApplication.TAG)) {
            if (item.type == Log.DEBUG && item.msg.startsWith("AppLog started: appId=164010, channel=zhuowan")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartStartsAppLogWithManifestIdAndChannel() {
        assertTrue(appLogStarted());
    }

    @Test
    public void emptyAppIdLeavesAppLogUnstarted() throws Exception {
        ZwSpApplication app = (ZwSpApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TTAD_APP_ID", "");
        ShadowLog.reset();

        app.onCreate();

        assertFalse(appLogStarted());
    }
}
