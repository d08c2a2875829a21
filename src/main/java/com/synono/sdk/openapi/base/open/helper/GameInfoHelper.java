/*
 * Keeps the last reported role info for the whole process. The volatile field makes a value set on
 * one thread visible to readers on others, and it stays null until set.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;

/**
 * 游戏上报的最新角色信息
 */
public class GameInfoHelper {

    private static volatile GameInfoHelper instance;

    private volatile JYGameInfo value;

    public static GameInfoHelper getInstance() {
        if (instance == null) {
            synchronized (GameInfoHelper.class) {
                if (instance == null) {
                    instance = new GameInfoHelper();
                }
            }
        }
        return instance;
    }

    public JYGameInfo getGameInfo() {
        return value;
    }

    public void setGameInfo(JYGameInfo value) {
        this.value = value;
    }
}
