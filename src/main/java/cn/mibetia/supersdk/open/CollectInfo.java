/*
 * Immutable role report passed to SuperPlatform.collectData, which turns each field into a posted
 * form param. The type and level are sent as decimal strings, and exts as one JSON object string.
 */
package cn.mibetia.supersdk.open;

import java.util.Map;

/**
 * Role data reported to the SDK server: 1 role login, 2 role create, 3 level up, 4 role exit.
 */
public class CollectInfo {

    /**
     * The report kind from the class comment, such as 3 for a level up.
     */
    final int type;
    final String serverId;
    final String serverName;
    final String roleId;
    final String roleName;
    final int level;
    final String desc;
    /**
     * Stored by reference and not copied, so later changes to the caller's map show up in a report
     * that is sent afterwards.
     */
    final Map<String, String> exts;

    public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName,
                       int level, String desc, Map<String, String> exts) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.desc = desc;
        this.exts = exts;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
