/*
 * Reward check result: the reply's userId and userName, each an empty string when the key is
 * absent, or the error text.
 */
package cn.mibetia.supersdk.open;

public interface SuperRewardListener {

    void onCompleted(String userId, String userName);

    void onFail(String error);
}
