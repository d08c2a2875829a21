/*
 * Gives subclasses one shared role-report routine. It reads server and identity fields from a
 * game-info bean, copies them into a player-info entity, and passes that entity with an event-type
 * code to the platform API singleton. Nothing is reported unless an activity is given and the SDK
 * says it is initialised.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.text.TextUtils;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;

/**
 * 用户接口基础类
 *
 */
public abstract class UserBasePlugin implements UserBaseProxy {

    /**
     * 游戏角色数据上报接口
     *
     * @param context
     * @param eventType
     * @param gameInfo
     */
    public void uploadRoleData(Activity context, int eventType, JYGameInfo gameInfo) {
        // Both conditions must hold. A null activity or an uninitialised SDK drops the report
        // silently, with no callback of any kind.
        if (context == null || !JYSDK.getInstance().isSDKInited()) {
            return;
        }
        // These defaults mean a null gameInfo, or one with neither id set, still produces a report
        // with empty strings and zero level and time.
        String serverId = "";
        String serverName = "";
        int level = 0;
        String roleId = "";
        String roleName = "";
        long roleCTime = 0L;
        if (gameInfo != null) {
            serverId = gameInfo.getServer_id();
            serverName = gameInfo.getServer_name();
            gameInfo.getVip_level();
            // Role fields take precedence. With role id "r1" and user id "u1", r1 is reported with
            // the role's level, name and create time. Only when the role id is empty are the
            // user-side fields sent in the role slots.
            if (!TextUtils.isEmpty(gameInfo.getRole_id())) {
                //角色ID不为空
                level = gameInfo.getRole_level();
                roleId = gameInfo.getRole_id();
                roleName = gameInfo.getRole_name();
                roleCTime = gameInfo.getRole_create_time();
            } else if (!TextUtils.isEmpty(gameInfo.getUser_id())) {
                //角色ID为空，用户ID不为空
                level = gameInfo.getUser_level();
                roleId = gameInfo.getUser_id();
                roleName = gameInfo.getUser_name();
                roleCTime = gameInfo.getUser_create_time();
            }
        }
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        // The player id is always sent as an empty string; only the role fields carry identity.
        gamePlayerInfo.playerId = "";//用户ID
        gamePlayerInfo.roleId = roleId;//角色ID，必填
        gamePlayerInfo.roleName = roleName;//角色名称，必填
        gamePlayerInfo.roleLevel = level;//角色等级
        gamePlayerInfo.roleCreateTime = roleCTime;//角色创建时间
        gamePlayerInfo.serverId = serverId;//服务器ID
        gamePlayerInfo.serverName = serverName;//服务器名称
        // The event type is passed through unchanged; the user plugin calls this with 2, 3 and 4.
        DFPlatformAPI.getInstance().uploadGamePlayerInfo(eventType, gamePlayerInfo);
    }
}
