/*
 * SuperPlatform.logout calls only onGamePopExitDialog, so the game shows its own exit dialog.
 */
package cn.mibetia.supersdk.open;

public interface SuperLogoutListener {

    void onGamePopExitDialog();

    void onGameExit();
}
