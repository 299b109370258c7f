/*
 * Login outcomes reported by SuperPlatform; sign-in and switch results arrive on the main thread.
 */
package cn.mibetia.supersdk.open;

public interface SuperLoginListener {

    void onLoginSuccess(SuperLogin userInfo);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin userInfo);
}
