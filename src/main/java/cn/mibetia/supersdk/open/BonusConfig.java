/*
 * Mutable holder of the account and role values for the bonus page; SuperPlatform.showBonusPoints
 * reads these package-private fields directly into the page's query, in this order.
 */
package cn.mibetia.supersdk.open;

public class BonusConfig {

    /**
     * Nothing fills this from the signed-in account, so the caller must set it.
     */
    String openId;
    String serverId;
    String serverName;
    String roleId;
    String roleName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
