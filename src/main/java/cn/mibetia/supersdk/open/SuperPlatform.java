/*
 * Single entry point the game drives. init checks the settings and keeps them, and login or
 * switchAccount post to the server's login API and keep the returned account. The role, reward and
 * pay calls then send that account's ids with each request. Every server request goes through
 * call(), which wraps a path and a reply parser in an anonymous API sender, so replies reach the
 * listeners on the main thread. Most lifecycle hooks only log; onCreate sets and onDestroy clears
 * the activity that getSdkUUID reads through.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import cn.mibetia.supersdk.a.a.OrderApi;
import cn.mibetia.supersdk.a.a.b;
import cn.mibetia.supersdk.a.a_2;
import cn.mibetia.supersdk.bean.h;
import cn.mibetia.supersdk.channel.ManifestInfo;
import cn.mibetia.supersdk.channel.StringUtil;
import cn.mibetia.supersdk.f.l;
import cn.mibetia.supersdk.util.o;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade: one instance, driven by the game's activity.
 */
public class SuperPlatform {

    private static final String TAG = o.makeLogTag("SuperPlatform");

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final SuperPlatform instance = new SuperPlatform();

    /**
     * Set by onCreate and cleared by onDestroy only when the same activity is destroyed;
     * getSdkUUID reads the settings through it.
     */
    private Activity activity;
    /**
     * Null until an init succeeds, and set back to null by a failed init; login refuses to run
     * while it is null.
     */
    private InitInfo initInfo;
    /**
     * Listener from the latest login call; switchAccount and both sign-in outcomes report to it.
     */
    private SuperLoginListener loginListener;
    /**
     * Signed-in account, null before the first login and after exit; while it is null, pay refuses
     * and accountParams sends empty ids.
     */
    private SuperLogin account;

    public static SuperPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, InitInfo info, SuperInitListener listener) {
        // Reports the first error found, checking appId before signKey; for example, when both are
        // empty only "APP_ID is empty" is reported.
        String error = StringUtil.isEmpty(info.appId) ? "APP_ID is empty"
                : StringUtil.isEmpty(info.signKey) ? "SIGN_KEY is empty" : null;
        // A failed init also drops settings that an earlier init had accepted.
        initInfo = error == null ? info : null;
        if (error != null) {
            listener.onFail(error);
            return;
        }
        // Saved before onSuccess, so the debug flag can already be read inside the listener.
        l.B(activity).setDebugMode(info.debugMode);
        listener.onSuccess();
    }

    public String getAppId(Context context) {
        return initInfo.appId;
    }

    public String getSdkUUID() {
        return l.B(activity).getUuid();
    }

    /**
     * Returns the secure ANDROID_ID setting of the device.
     */
    public String getOAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getTpUid() {
        return account.tpUid;
    }

    public void login(Activity activity, SuperLoginListener listener) {
        // Stored before the init check, so the failure below and every later callback, including
        // switch notices, go to this listener.
        loginListener = listener;
        if (initInfo == null) {
            listener.onLoginFail("SDK not initialised");
            return;
        }
        signIn(activity, false);
    }

    public void switchAccount(Activity activity) {
        // With no account there is nothing to switch, so the game is told to show its login page;
        // this relies on loginListener having been set by an earlier login call.
        if (account == null) {
            loginListener.onNoticeGameToSwitchAccount();
            return;
        }
        signIn(activity, true);
    }

    /**
     * Posts the app id, packet id, SDK UUID and the switch flag as "true" or "false" to the login
     * API; the SuperLogin constructor parses the reply.
     */
    private void signIn(Activity activity, final boolean switchAccount) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", initInfo.appId);
        params.put("packetId", initInfo.packetId);
        params.put("deviceId", l.B(activity).getUuid());
        params.put("switch", String.valueOf(switchAccount));
        call(activity, "login", SuperLogin::new, params, new a_2<SuperLogin>() {
            @Override
            public void onSuccess(SuperLogin login) {
                // The account is stored before the listener runs, so getTpUid already returns the
                // new account inside the callback.
                account = login;
                if (switchAccount) {
                    loginListener.onSwitchAccountSuccess(login);
                } else {
                    loginListener.onLoginSuccess(login);
                }
            }

            @Override
            public void onFail(String error) {
                // Failures of a first login and of a switch both go to onLoginFail.
                loginListener.onLoginFail(error);
            }
        });
    }

    public void enterPlatform(Activity activity) {
        // Takes the openId from accountParams, so with no account the page opens with an empty
        // openId.
        openPage(activity, "user", "openId", accountParams().get("openId"));
    }

    public void showBonusPoints(Activity activity, BonusConfig config) {
        openPage(activity, "bonus", "openId", config.openId, "serverId", config.serverId,
                "serverName", config.serverName, "roleId", config.roleId, "roleName", config.roleName);
    }

    /** Opens a page of the SDK server; query holds names and values in turn. */
    private void openPage(Activity activity, String path, String... query) {
        // The path is appended straight after the base URL with no separator, so the meta-data
        // value needs its own trailing slash.
        Uri.Builder page = Uri.parse(ManifestInfo.getMetaValue(activity, b.SERVER_URL) + path).buildUpon();
        // Reads names and values in pairs, so query must have an even length; with an odd length
        // the last name has no value and the index runs past the end.
        for (int i = 0; i < query.length; i += 2) {
            page.appendQueryParameter(query[i], query[i + 1]);
        }
        // The system picks the viewer; startActivity throws if no activity can handle the intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }

    public void collectData(Activity activity, CollectInfo info) {
        // Starts from the account ids and adds the role fields, with type and level sent as
        // decimal strings.
        Map<String, String> params = accountParams();
        params.put("type", String.valueOf(info.type));
        params.put("serverId", info.serverId);
        params.put("serverName", info.serverName);
        params.put("roleId", info.roleId);
        params.put("roleName", info.roleName);
        params.put("level", String.valueOf(info.level));
        params.put("desc", info.desc);
        // exts is sent as one JSON object string, not as separate params.
        params.put("exts", new JSONObject(info.exts).toString());
        // The reply is only logged; the game gets no callback for role reports.
        call(activity, "role", JSONObject::new, params, new a_2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                Log.i(TAG, "role data: " + reply);
            }

            @Override
            public void onFail(String error) {
                Log.w(TAG, "role data: " + error);
            }
        });
    }

    public void checkBindReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        checkReward(activity, "bind", roleId, serverId, listener);
    }

    public void checkAuthReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        checkReward(activity, "auth", roleId, serverId, listener);
    }

    /**
     * Shared by the bind and auth checks, which differ only in the path, reward/bind or
     * reward/auth.
     */
    private void checkReward(Activity activity, String kind, String roleId, String serverId,
                             final SuperRewardListener listener) {
        Map<String, String> params = accountParams();
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        call(activity, "reward/" + kind, JSONObject::new, params, new a_2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                listener.onCompleted(reply.optString("userId"), reply.optString("userName"));
            }

            @Override
            public void onFail(String error) {
                listener.onFail(error);
            }
        });
    }

    public void pay(Activity activity, PayInfo payInfo, final SuperPayListener listener) {
        // Checked first, so no order is sent without a signed-in account.
        if (account == null) {
            listener.onFail("not logged in");
            return;
        }
        // An Object map keeps price and productNumber as JSON numbers, so a price of 6 is sent as
        // "price":6 rather than "6".
        Map<String, Object> order = new HashMap<>();
        order.put("price", payInfo.price);
        order.put("serverId", payInfo.serverId);
        order.put("productName", payInfo.productName);
        order.put("productNumber", payInfo.productNumber);
        order.put("customInfo", payInfo.customInfo);
        // The order JSON goes to OrderApi as a string, and the account ids are the posted params.
        new OrderApi(activity, 0, new JSONObject(order).toString(), new a_2<h>() {
            @Override
            public void onSuccess(h placed) {
                // An order that was placed but not paid counts as a failure, with its id in the
                // message.
                if (placed.isPaid()) {
                    listener.onComplete();
                } else {
                    listener.onFail("order " + placed.getOrderId() + " is unpaid");
                }
            }

            @Override
            public void onFail(String error) {
                listener.onFail(error);
            }
        }).a(accountParams());
    }

    /** No account gives empty ids. */
    private Map<String, String> accountParams() {
        // A new map is built on each call, so callers can add their own params to it.
        Map<String, String> params = new HashMap<>();
        params.put("appId", initInfo.appId);
        // Empty strings instead of null, because the sender writes values with String.valueOf,
        // which would post a null as the text "null".
        params.put("openId", account == null ? "" : account.getOpenId());
        params.put("tpUid", account == null ? "" : account.tpUid);
        return params;
    }

    /**
     * Builds a single-use API sender whose path and parser belong to this call; every request
     * passes 0 as the constructor's rsaType.
     */
    private <T> void call(Context context, final String path, final cn.mibetia.supersdk.a.b.b<T> parser,
                          Map<String, String> params, a_2<T> listener) {
        new b<T>(context, 0, listener) {
            @Override
            protected String S() {
                return path;
            }

            @Override
            protected cn.mibetia.supersdk.a.b.b<T> T() {
                return parser;
            }
        }.a(params);
    }

    public void logout(Activity activity, SuperLogoutListener listener) {
        // Only asks the game to show its exit dialog; no state is cleared here.
        listener.onGamePopExitDialog();
    }

    /** Forgets the signed-in account. */
    public void exit(Activity activity) {
        // The settings and the login listener stay, so login can run again without a new init.
        account = null;
    }

    public void onCreate(Activity activity) {
        // Stored for getSdkUUID, which reaches the SDK settings through it.
        this.activity = activity;
        lifecycle("onCreate");
    }

    public void onStart(Activity activity) {
        // This hook and the ones below it only log the event.
        lifecycle("onStart");
    }

    public void onRestart(Activity activity) {
        lifecycle("onRestart");
    }

    public void onResume(Activity activity) {
        lifecycle("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle("onPause");
    }

    public void onStop(Activity activity) {
        lifecycle("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycle("onDestroy");
        // Clears only when the destroyed activity is the stored one, so destroying an older
        // activity does not undo a newer activity's onCreate.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        lifecycle("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult " + requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle("onRequestPermissionsResult " + requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        lifecycle("onWindowFocusChanged " + hasFocus);
    }

    private void lifecycle(String event) {
        // Appends the current activity, which prints as null once onDestroy has cleared it.
        Log.d(TAG, event + " " + activity);
    }
}
