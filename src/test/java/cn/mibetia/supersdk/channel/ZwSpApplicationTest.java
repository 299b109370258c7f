/*
 * Robolectric tests of application startup. Startup must write a debug log line saying AppLog
 * started, carrying the manifest's app id and a fixed channel. An empty id must produce no such
 * line, and a non-numeric id must be passed through unchanged. Each rerun edits the shadowed
 * meta-data and calls onCreate again on the same application.
 */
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

    /**
     * Counts only debug-level entries under the application's log tag whose message starts with
     * the expected id and channel; other levels or prefixes do not match.
     */
    private static boolean appLogStarted(String appId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZwSpApplication.TAG)) {
            if (item.type == Log.DEBUG && item.msg.startsWith("AppLog started: appId=" + appId + ", channel=zhuowan")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartStartsAppLogWithManifestIdAndChannel() {
        assertTrue(appLogStarted("164010"));
    }

    /**
     * Writes a new TTAD_APP_ID into the shadowed package meta-data and clears the log, so that
     * only lines from the rerun of onCreate are checked.
     */
    private static void restartWithAppId(String appId) {
        ZwSpApplication app = (ZwSpApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TTAD_APP_ID", appId);
        ShadowLog.reset();
        app.onCreate();
    }

    @Test
    public void emptyAppIdLeavesAppLogUnstarted() {
        restartWithAppId("");
        assertFalse(appLogStarted(""));
    }

    @Test
    public void nonNumericAppIdReachesAppLogUnchanged() {
        restartWithAppId("ad-7");
        assertTrue(appLogStarted("ad-7"));
    }
}
