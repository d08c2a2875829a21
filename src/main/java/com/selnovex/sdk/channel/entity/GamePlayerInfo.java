package com.selnovex.sdk.channel.entity;

/**
 * The game role reported to the DF server and the channel; eventType 2 create, 3 enter game, 4 level-up.
 */
public class GamePlayerInfo extends BaseCallbackData {
    public String playerId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public long roleCreateTime;
    /**
     * Only the values 2, 3 and 4 listed above are defined.
     */
    public int eventType;
}
