/*
 * Drives a test screen for the SuperPlatform SDK: it reads app id, sign key, packet id and debug
 * mode, initialises the SDK, and moves between a login state and a role state as SDK callbacks
 * arrive. Buttons map to SDK calls for login, pay, account center, account switch, role event
 * reporting, rewards, ids and the bonus wall, with server and role fields read from the input
 * boxes at each tap. mUserInfo is the shared login state, set and cleared by the login listener
 * and read by the info text and the bonus wall. Every activity lifecycle callback is forwarded to
 * the SDK, and Back goes through the SDK logout flow.
 */
package cn.mibetia.supersdk.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.demo.utils.BaseActivity;
import cn.mibetia.supersdk.open.BonusConfig;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperRewardListener;

import com.ehearts.shendu.ewan.R;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Ewan_Demo_MainActivity";
    
    public static final String KEY_APP_ID = "APP_ID";
    public static final String KEY_SIGN_KEY = "SIGN_KEY";
    public static final String KEY_PACKET_ID = "PACKET_ID";
    public static final String KEY_DEBUG_MODE = "DEBUG_MODE";
    
    private String mAppId;
    private String mSignKey;
    private String mPacketId;
    /**
     * Defaults to 1 when neither the saved state nor the intent carries KEY_DEBUG_MODE, and is
     * shown as Mode in the info text.
     */
    private int mDebugMode;
    
    private View containerView;
    private View loadingView;
    private TextView titleTv;
    private TextView infoTv;
    private EditText priceEt;
    private Button loginBtn;
    
    /**
     * Null until a login or account switch succeeds, and set back to null when the SDK tells the
     * game to switch account; showBonusPoints and getInfoContent treat null as not logged in.
     */
    private SuperLogin mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_game);

        // Order matters: the views must be bound before initEvents, because the init success
        // callback calls showLoginViews, which touches loginBtn and the layouts.
        initData(savedInstanceState);
        initViews();
        initEvents();
    }
    
    /**
     * Saved state wins over intent extras, so a recreated activity initialises the SDK with the
     * same values onSaveInstanceState stored under the same keys.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAppId = savedInstanceState.getString(KEY_APP_ID);
            mSignKey = savedInstanceState.getString(KEY_SIGN_KEY);
            mPacketId = savedInstanceState.getString(KEY_PACKET_ID);
            mDebugMode = savedInstanceState.getInt(KEY_DEBUG_MODE, 1);
        } else {
            mAppId = this.getIntent().getStringExtra(KEY_APP_ID);
            mSignKey = this.getIntent().getStringExtra(KEY_SIGN_KEY);
            mPacketId = this.getIntent().getStringExtra(KEY_PACKET_ID);
            mDebugMode = this.getIntent().getIntExtra(KEY_DEBUG_MODE, 1);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_APP_ID, mAppId);
        outState.putString(KEY_SIGN_KEY, mSignKey);
        outState.putString(KEY_PACKET_ID, mPacketId);
        outState.putInt(KEY_DEBUG_MODE, mDebugMode);

        super.onSaveInstanceState(outState);
    }
    
    private void initViews() {
        containerView = findViewById(R.id.container_layout);
        loadingView = findViewById(R.id.loading_layout);
        titleTv = findViewById(R.id.title_tv);
        infoTv = findViewById(R.id.info_tv);
        infoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Keeps drags on the scrollable text from being taken by a scrolling parent: down and move
        // forbid interception, up allows it again. Returning false leaves the event to the text
        // view's own scrolling.
        infoTv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        priceEt = findViewById(R.id.price_et);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        findViewById(R.id.user_center_btn).setOnClickListener(this);
        findViewById(R.id.switch_account_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        findViewById(R.id.role_create_btn).setOnClickListener(this);
        findViewById(R.id.role_login_btn).setOnClickListener(this);
        findViewById(R.id.role_level_up_btn).setOnClickListener(this);
        findViewById(R.id.role_exit_btn).setOnClickListener(this);
        findViewById(R.id.bind_reward_btn).setOnClickListener(this);
        findViewById(R.id.verify_reward_btn).setOnClickListener(this);
        findViewById(R.id.exit_btn).setOnClickListener(this);
        findViewById(R.id.uuid_btn).setOnClickListener(this);
        findViewById(R.id.oaid_btn).setOnClickListener(this);
        findViewById(R.id.bonus_wall_btn).setOnClickListener(this);
    }
    
    private void initEvents() {
        // The SDK receives its onCreate hook before it is asked to initialise.
        SuperPlatform.getInstance().onCreate(this);
        doSDKInit();
    }
    
    /**
     * Uses the four values from initData; the login views are shown only from the success
     * callback, while failure just shows a toast.
     */
    private void doSDKInit() {
        InitInfo mInitInfo = new InitInfo();
        mInitInfo.setAppId(mAppId);
        mInitInfo.setSignKey(mSignKey);
        mInitInfo.setPacketId(mPacketId);
        mInitInfo.setDebugMode(mDebugMode);

        SuperPlatform.getInstance().init(this, mInitInfo, new SuperInitListener() {
            @Override
            public void onSuccess() {
                showToast("Demo:初始化成功！AppId: " + SuperPlatform.getInstance().getAppId(MainActivity.this));
                showLoginViews();
            }

            @Override
            public void onFail(String error) {
                showToast("Demo:初始化失败: " + error);
            }
        });
    }

    /**
     * One listener covers the first login and later account switches: login success and switch
     * success store the user and run the loading view, the flag only changing its title, while the
     * switch notice clears the user and returns to the login views.
     */
    protected void doSDKLogin() {
        SuperPlatform.getInstance().login(this, new SuperLoginListener() {

            @Override
            public void onLoginSuccess(SuperLogin userInfo) {
                mUserInfo = userInfo;

                showToast("Demo:登入成功\n加载数据角色！");
                showUserView(false);
            }

            @Override
            public void onLoginFail(String msg) {
                showToast("Demo:登入失败 msg = " + msg);
            }

            @Override
            public void onLoginCancel() {
                showToast("Demo:取消登入");
            }

            @Override
            public void onNoticeGameToSwitchAccount() {
                mUserInfo = null;
                showToast("Demo:游戏弹出登入页面");
                showLoginViews();
            }

            @Override
            public void onSwitchAccountSuccess(SuperLogin userInfo) {
                mUserInfo = userInfo;

                showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
                showUserView(true);
            }
        });
    }

    private void doSDKPay(){
        // Empty, non-numeric or out-of-int-range text makes parseInt throw and leaves price at 0,
        // which the check below rejects; for example "abc" or "3000000000" both end in the toast
        // with no pay call.
        int price = 0;
        try {
            price = Integer.parseInt(priceEt.getText().toString());
        } catch (Exception e) {
            // do nothing
        }
        if (price <= 0) {
            showToast("支付金额");
            return;
        }
        PayInfo payInfo = getPayInfo(price);

        SuperPlatform.getInstance().pay(this, payInfo, new SuperPayListener() {

            @Override
            public void onComplete() {
                showToast("Demo:支付完成！");
            }

            @Override
            public void onCancel() {
                showToast("Demo:取消支付！");
            }

            @Override
            public void onFail(String error) {
                showToast("Demo:支付失败！");
            }
        });
    }

    /**
     * The item count is ten times the amount, so an input of 6 sends price 6 and product number
     * 60; server id and custom info are fixed strings.
     */
    private PayInfo getPayInfo(int price) {
        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(price); // set price
        payInfo.setServerId("1");//一区的id
        payInfo.setProductName("元宝");//道具名称
        payInfo.setProductNumber(price * 10);//比例是1:10
        payInfo.setCutsomInfo("20130412191122-001-001");//cp的透传数据，由cp自己定义
        return payInfo;
    }
    
    /**
     * Maps the event type to a CollectInfo whose server and role fields come from the four input
     * boxes at call time: 2 is create with level 0, 3 is level up with level 120 and an lvuptime
     * extra in epoch milliseconds, 4 is exit with level 120, and 1 or any other value is login
     * with level 119.
     */
    private CollectInfo getCollectInfo(int type) {
        final Map<String, String> exts = new HashMap<>();
        CollectInfo collectInfo;
        switch (type) {
            case 2:
                collectInfo = new CollectInfo(2, 
                        getServerId(), getServerName(), getRoleId(), getRoleName(), 0, "role create", exts);
                break;
            case 3:
                exts.put("lvuptime", String.valueOf(System.currentTimeMillis()));
                collectInfo = new CollectInfo(3, 
                        getServerId(), getServerName(), getRoleId(), getRoleName(), 120, "role level up", exts);               
                break;
            case 4:
                collectInfo = new CollectInfo(4, 
                        getServerId(), getServerName(), getRoleId(), getRoleName(), 120, "role exit", exts);                
                break;
            case 1:
            default:
                collectInfo = new CollectInfo(1, 
                        getServerId(), getServerName(), getRoleId(), getRoleName(), 119, "role login", exts);
                break;
        }

        return collectInfo;
    }
    
    /**
     * Each of these getters looks its field up on every call, so the result is whatever is typed
     * right now; an empty box gives an empty string.
     */
    private String getServerId() {
        EditText editText = findViewById(R.id.server_id_et);
        return editText.getText().toString();
    }

    private String getServerName() {
        EditText editText = findViewById(R.id.server_name_et);
        return editText.getText().toString();
    }

    private String getRoleId() {
        EditText editText = findViewById(R.id.role_id_et);
        return editText.getText().toString();
    }

    private String getRoleName() {
        EditText editText = findViewById(R.id.role_name_et);
        return editText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Handles every button registered in initViews; an id without a case falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.login_btn:
                doSDKLogin();
                break;
            case R.id.pay_btn:
                doSDKPay();
                break;
            case R.id.user_center_btn:
                SuperPlatform.getInstance().enterPlatform(this);
                break;
            case R.id.switch_account_btn:
                SuperPlatform.getInstance().switchAccount(this);
                break;
            case R.id.role_create_btn:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(2));
                break;
            case R.id.role_login_btn:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(1));
                break;
            case R.id.role_level_up_btn:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(3));
                break;
            case R.id.role_exit_btn:
                SuperPlatform.getInstance().collectData(this, getCollectInfo(4));
                break;
            case R.id.bind_reward_btn:
                // 绑定奖励
                doSDKBindReward();
                break;
            case R.id.verify_reward_btn:
                // 认证奖励
                doSDKVerifyReward();
                break;
            case R.id.exit_btn:
                showExitDialog();
                break;
            case R.id.uuid_btn:
                // The dialog shows the value returned at the moment of the tap and closes on its
                // one button.
                showOneBtnDialog("UUID",
                        SuperPlatform.getInstance().getSdkUUID(),
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                break;
            case R.id.oaid_btn:
                showOneBtnDialog("OAID",
                        SuperPlatform.getInstance().getOAID(this),
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                break;
            case R.id.bonus_wall_btn:
                // 积分墙（面板）
                showBonusPoints();
                break;
            default:
                break;
        }
    }
    
    private void showBonusPoints() {
        // Without a login result there is no open id, so the tap is ignored.
        if (mUserInfo == null) {
            return;
        }
        
        // Type 1 is used here only to gather the current server and role input values; nothing is
        // sent to collectData.
        CollectInfo info = getCollectInfo(1);

        BonusConfig mBonusConfig = new BonusConfig();
        mBonusConfig.setOpenId(mUserInfo.getOpenId());

        // 拉取积分墙所需的角色相关数据
        mBonusConfig.setServerId(info.getServerId());
        mBonusConfig.setServerName(info.getServerName());
        mBonusConfig.setRoleId(info.getRoleId());
        mBonusConfig.setRoleName(info.getRoleName());

        SuperPlatform.getInstance().showBonusPoints(this, mBonusConfig);
    }

    private void doSDKBindReward() {
        // Passes fixed role and server id strings rather than the input-box values.
        SuperPlatform.getInstance().checkBindReward(this, "角色Id", "服务器Id", new SuperRewardListener() {
            @Override
            public void onCompleted(String userId, String userName) {
                // 绑定完成, 具体结果请以服务端通知为准
                showToast("绑定完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String error) {
                showToast("绑定失败: " + error);
            }
        });
    }

    private void doSDKVerifyReward() {
        // Same call shape as doSDKBindReward, routed through checkAuthReward.
        SuperPlatform.getInstance().checkAuthReward(this, "角色Id", "服务器Id", new SuperRewardListener() {
            @Override
            public void onCompleted(String userId, String userName) {
                // 认证完成, 具体结果请以服务端通知为准
                showToast("认证完成: 具体结果请以服务端通知为准");
            }

            @Override
            public void onFail(String error) {
                showToast("认证失败: " + error);
            }
        });
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override here calls super first and then forwards to the SuperPlatform
        // hook of the same name, passing the activity where the hook takes one.
        SuperPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SuperPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SuperPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SuperPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This hook takes no activity, only the request code, result code and data.
        SuperPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SuperPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SuperPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly and always goes through
        // the SDK logout flow in showExitDialog.
        showExitDialog();
    }

    public void showExitDialog() {

        // The SDK chooses the exit path: onGamePopExitDialog asks the game to show its own
        // confirmation, while onGameExit quits at once with no game dialog.
        SuperPlatform.getInstance().logout(this, new SuperLogoutListener() {

            @Override
            public void onGamePopExitDialog() {
                // Not cancelable, so only the two buttons close it; confirming calls SuperPlatform
                // exit before exitGame, the same order as onGameExit.
                new AlertDialog.Builder(MainActivity.this)
                .setTitle("游戏自带退出框")
                .setCancelable(false)
                .setMessage("您确定要退出游戏吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SuperPlatform.getInstance().exit(MainActivity.this);
                        exitGame();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onGameExit() {
                SuperPlatform.getInstance().exit(MainActivity.this);
                exitGame();
            }
        });
    }
    
    private void showLoginViews() {
        // Wrapped in runOnUiThread so SDK callbacks can call it from any thread; when already on
        // the UI thread the block runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                containerView.setVisibility(View.GONE);
                // Empties and hides the info text so the previous user's details are not left on
                // screen after a switch notice.
                hideInfoView();
            }
        });
    }
    
    /**
     * Shows the loading layout with a title picked by isSwitchAccount, then after 1000 ms on the
     * main looper swaps to the container and fills the info text.
     */
    private void showUserView(boolean isSwitchAccount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.GONE);
                if (isSwitchAccount) {
                    titleTv.setText("模拟重新加载数据角色中，请稍候...");
                } else {
                    titleTv.setText("模拟加载数据角色中，请稍候...");
                }
                
                // showInfoView reads mUserInfo only when this delayed block runs, so a switch that
                // lands during the second shows the newer user.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginBtn.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        containerView.setVisibility(View.VISIBLE);
                        showInfoView();
                    }
                }, 1000);
            }
        });
    }
    
    private String getInfoContent(SuperLogin userInfo) {
        // A null user yields an empty string, so the info view shows blank text.
        if (userInfo == null) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        // The first four values are fetched from the SDK on each call, Mode comes from the local
        // debug mode, and the last four lines come from the login result.
        sb.append("OAID: ").append(SuperPlatform.getInstance().getOAID(this))
                .append("\nUUID: ").append(SuperPlatform.getInstance().getSdkUUID())
                .append("\nAppId: ").append(SuperPlatform.getInstance().getAppId(this))
                .append("\nTpUid: ").append(SuperPlatform.getInstance().getTpUid())
                .append("\nMode: ").append(mDebugMode)
                .append("\nOpenId: ").append(userInfo.getOpenId())
                .append("\nAreaId: ").append(userInfo.getAreaId())
                .append("\nisAuth: ").append(userInfo.isAuthenticated())
                .append("\nBirthday: ").append(userInfo.getBirthday());

        return sb.toString();
    }
    
    private void showInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoTv.setText(getInfoContent(mUserInfo));
                infoTv.setVisibility(View.VISIBLE);
            }
        });
    }
    
    private void hideInfoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoTv.setText("");
                infoTv.setVisibility(View.GONE);
            }
        });
    }
}
