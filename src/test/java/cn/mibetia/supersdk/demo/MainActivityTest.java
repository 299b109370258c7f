/*
 * End-to-end Robolectric tests of the demo activity against a local SdkServer. Intent extras feed
 * init, and button clicks drive login, account switching, role reports, reward checks, pages and
 * pay. Results are read from toasts, dialogs, started intents and the requests the server
 * recorded. SDK requests run on background threads and post their results to the main looper, so
 * the tests poll while idling that looper. SuperPlatform is a process-wide singleton, so tearDown
 * forgets its account and stops the server to keep the tests independent.
 */
package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.mibetia.supersdk.a.a.b;
import cn.mibetia.supersdk.channel.ManifestInfo;
import cn.mibetia.supersdk.f.l;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.ehearts.shendu.ewan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by started(), so it stays null in tests that never start a server.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        // exit does not use its activity argument, so null works here; it resets the singleton's
        // account so the next test starts logged out.
        SuperPlatform.getInstance().exit(null);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds the intent from which MainActivity reads its init values; the sign key and packet id
     * are fixed, so only appId and debugMode vary between tests.
     */
    private static ActivityController<MainActivity> launch(String appId, int debugMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_APP_ID, appId)
                .putExtra(MainActivity.KEY_SIGN_KEY, "sign-key")
                .putExtra(MainActivity.KEY_PACKET_ID, "packet-1")
                .putExtra(MainActivity.KEY_DEBUG_MODE, debugMode);
        // setup() runs create, start and resume, so init has already finished when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private MainActivity started(boolean login) throws Exception {
        // The server listens on the same base URL from the manifest meta-data that the SDK posts
        // to, and it must be running before login.
        server = SdkServer.start(ManifestInfo.getMetaValue(RuntimeEnvironment.getApplication(), b.SERVER_URL));
        MainActivity activity = launch("app-1", 1).get();
        // Login is asynchronous, so waiting for the success toast ensures the account is set
        // before the test continues.
        if (login) {
            click(activity, R.id.login_btn);
            awaitToast("Demo:登入成功\n加载数据角色！");
        }
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted by the request
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, which is about five seconds, idling the looper each
        // time so posted results get delivered; on timeout it returns quietly and leaves the
        // failure to the caller's assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static void awaitToast(String expected) throws InterruptedException {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // Asserts again because await never fails by itself.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the button and returns the message of the latest alert dialog, which assumes the
     * click opened one.
     */
    private static String dialogMessage(MainActivity activity, int id) {
        click(activity, id);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(MainActivity activity, int id, String typed) {
        TextView view = activity.findViewById(id);
        // A null typed value only reads the current text.
        if (typed != null) {
            view.setText(typed);
        }
        return view.getText().toString();
    }

    private static void typeRole(MainActivity activity) {
        text(activity, R.id.server_id_et, "s1");
        text(activity, R.id.server_name_et, "Server One");
        text(activity, R.id.role_id_et, "r9");
        text(activity, R.id.role_name_et, "Hero");
    }

    private static String openId() {
        // The openId the tests expect for the first sign-in; the switch test expects the open_1_
        // prefix instead.
        return "open_0_" + SuperPlatform.getInstance().getSdkUUID();
    }

    /** Starts the app as the README says: ZwSpApplication, then MainActivity with its extras. */
    @Test
    public void initSucceedsAndShowsLogin() {
        MainActivity activity = launch("app-1", 1).get();

        assertEquals("Demo:初始化成功！AppId: app-1", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void initWithoutAppIdFails() {
        // init fails before it returns, so the toast is already there without any waiting.
        launch(null, 1);

        assertEquals("Demo:初始化失败: APP_ID is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedActivityKeepsItsValues() {
        ActivityController<MainActivity> controller = launch("app-2", 0);
        // Clears the first launch's toast, so the check below proves that the recreated activity
        // ran init again.
        ShadowToast.reset();

        controller.recreate();

        assertEquals("Demo:初始化成功！AppId: app-2", ShadowToast.getTextOfLatestToast());
        // init saved debugMode 0, so dN reads false.
        assertFalse(l.B(controller.get()).dN());
    }

    @Test
    public void uuidDialogKeepsItsUuidAcrossRestartsAndOaidDialogShowsTheDeviceId() {
        // Fixes ANDROID_ID, which the OAID dialog shows through getOAID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        ActivityController<MainActivity> first = launch("app-1", 1);
        String uuid = dialogMessage(first.get(), R.id.uuid_btn);
        // Destroying the first activity before relaunching shows that the UUID lives in the
        // settings and not in the activity.
        first.pause().stop().destroy();
        MainActivity second = launch("app-1", 1).get();

        // 36 is the length of a UUID in its standard hyphenated string form.
        assertEquals(36, uuid.length());
        assertEquals(uuid, dialogMessage(second, R.id.uuid_btn));
        assertEquals("device-42", dialogMessage(second, R.id.oaid_btn));
    }

    @Test
    public void exitDialogCancelKeepsTheGameAndConfirmForgetsTheAccountAndFinishes() throws Exception {
        MainActivity activity = started(true);

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏自带退出框", shadowOf(dialog).getTitle().toString());
        // The negative button of the game's exit dialog must leave both the dialog's owner and the
        // activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());

        // Confirming exit must finish the activity and drop the account, so the switch below gets
        // the no-account notice.
        click(activity, R.id.exit_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        click(activity, R.id.switch_account_btn);
        assertEquals("Demo:游戏弹出登入页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesThePlatformWhichDropsTheActivityOnDestroy() {
        ActivityController<MainActivity> controller = launch("app-1", 1);
        controller.pause().stop().destroy();
        // Sent after destroy, this event's log line must end in null, which shows the platform
        // dropped its activity.
        SuperPlatform.getInstance().onWindowFocusChanged(true);

        String events = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperSdk_SuperPlatform")) {
            // Replaces the activity's toString with "a", so the expected string does not depend on
            // the instance.
            events += item.msg.replace(controller.get().toString(), "a") + ",";
        }
        assertEquals("onCreate a,onStart a,onResume a,onPause a,onStop a,onDestroy a,onWindowFocusChanged true null,",
                events);
    }

    @Test
    public void loginShowsTheLoadingViewThenTheAccountAfterOneSecond() throws Exception {
        MainActivity activity = started(true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("模拟加载数据角色中，请稍候...", text(activity, R.id.title_tv, null));
        // Advances the main looper's clock by one second, which releases the delayed change from
        // the loading view to the account view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_layout).getVisibility());
        String info = text(activity, R.id.info_tv, null);
        // Checks the whole info text, including a TpUid of tp followed by digits and the openId
        // built from the SDK UUID.
        assertTrue(info, info.matches("OAID: .*\nUUID: .*\nAppId: app-1\nTpUid: tp\\d+\nMode: 1\n"
                + "OpenId: " + openId() + "\nAreaId: 1\nisAuth: false\nBirthday: "));
    }

    @Test
    public void loginWithNoServerFailsAndSwitchingWithNoAccountNoticesTheGame() throws Exception {
        // No server is started, so the login post cannot connect and that exception's message
        // reaches onLoginFail.
        MainActivity activity = launch("app-1", 1).get();

        click(activity, R.id.login_btn);
        awaitToast("Demo:登入失败 msg = Connection refused");
        // No account was ever set, so switching only tells the game to show its login page.
        click(activity, R.id.switch_account_btn);

        assertEquals("Demo:游戏弹出登入页面", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void switchAccountSignsInAnotherAccount() throws Exception {
        MainActivity activity = started(true);

        click(activity, R.id.switch_account_btn);
        awaitToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The second sign-in gives a new openId prefix, which shows that the displayed account was
        // replaced.
        assertTrue(text(activity, R.id.info_tv, null).contains("OpenId: open_1_"));
    }

    @Test
    public void userCentreAndBonusWallOpenTheirPages() throws Exception {
        MainActivity activity = started(true);
        typeRole(activity);

        click(activity, R.id.user_center_btn);
        // Read before the second click, so the two started intents are taken in order.
        Intent user = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.bonus_wall_btn);

        assertEquals(Intent.ACTION_VIEW, user.getAction());
        assertEquals("http://localhost:18761/sdk/user?openId=" + openId(), user.getDataString());
        // Uri.Builder encodes query values, so the space in the server name becomes %20.
        assertEquals("http://localhost:18761/sdk/bonus?openId=" + openId() + "&serverId=s1&serverName=Server%20One"
                + "&roleId=r9&roleName=Hero", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void roleDataIsReportedAndRewardsCompleteForTheAccount() throws Exception {
        MainActivity activity = started(true);
        typeRole(activity);

        // Each role report is posted on its own thread, so the server may receive the four in any
        // order.
        for (int id : new int[]{R.id.role_create_btn, R.id.role_login_btn, R.id.role_level_up_btn, R.id.role_exit_btn}) {
            click(activity, id);
        }
        click(activity, R.id.bind_reward_btn);
        awaitToast("绑定完成: 具体结果请以服务端通知为准");
        click(activity, R.id.verify_reward_btn);
        awaitToast("认证完成: 具体结果请以服务端通知为准");

        // Role reports show no toast, so the test waits on the server's record of them instead.
        await(() -> server.roleReports.size() == 4);
        // Keying by type and level in a TreeMap sorts the reports, so the checks do not depend on
        // arrival order.
        Map<String, Map<String, String>> byType = new TreeMap<>();
        for (Map<String, String> report : server.roleReports) {
            byType.put(report.get("type") + "/" + report.get("level"), report);
        }
        assertEquals("[1/119, 2/0, 3/120, 4/120]", byType.keySet().toString());
        Map<String, String> levelUp = byType.get("3/120");
        assertEquals("s1|Server One|r9|Hero", levelUp.get("serverId") + "|" + levelUp.get("serverName")
                + "|" + levelUp.get("roleId") + "|" + levelUp.get("roleName"));
        // exts arrives as a JSON string and is parsed to look for the key.
        assertTrue(new JSONObject(levelUp.get("exts")).has("lvuptime"));
    }

    @Test
    public void withNoAccountRewardChecksFailAndTheBonusWallStaysShut() throws Exception {
        MainActivity activity = started(false);

        // With no login, clicking the bonus wall must start no page, and the bind check must come
        // back with the server's unknown-account failure.
        click(activity, R.id.bonus_wall_btn);
        click(activity, R.id.bind_reward_btn);

        awaitToast("绑定失败: unknown account");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payPlacesTheOrderWhichBillingAnswersUnpaidUnlessTheTestSetsItPaid() throws Exception {
        MainActivity activity = started(true);
        text(activity, R.id.price_et, "6");

        // The server answers the first order as unpaid, which pay turns into onFail; setPaid
        // changes the answers that follow.
        click(activity, R.id.pay_btn);
        awaitToast("Demo:支付失败！");
        server.setPaid(true);
        click(activity, R.id.pay_btn);
        awaitToast("Demo:支付完成！");

        Map<String, String> order = server.orders.get(0);
        JSONObject info = new JSONObject(order.get("orderInfo"));
        // Checks that the first recorded order keeps price and productNumber as JSON numbers and
        // was sent with the signed-in openId.
        assertEquals("6 60 " + openId(), info.getInt("price") + " " + info.getInt("productNumber") + " " + order.get("openId"));
        // OrderApi must have logged something under its tag.
        assertFalse(ShadowLog.getLogsForTag("SuperSdk_OrderApi").isEmpty());
    }

    @Test
    public void emptyPriceAsksForTheAmountAndSendsNothing() throws Exception {
        click(started(true), R.id.pay_btn);

        // The empty price is caught by the activity, which asks for the amount and makes no SDK
        // call.
        assertEquals("支付金额", ShadowToast.getTextOfLatestToast());
        // Gives any stray background request time to arrive before checking that the server saw no
        // order.
        Thread.sleep(100);
        assertTrue(server.orders.isEmpty());
    }
}
