/*
 * Contract a user or channel provider implements. It is initialised with the Application and
 * handles login and logout, opening a WX mini program, and sharing to WX, WX timeline, QQ and QQ
 * Zone. It also reports game events such as stages, loading, role creation, entering the game and
 * role level. Most of these events carry a JYGameInfo.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;

/**
 * 用户接口
 */
public interface UserBaseProxy {

    void initUser(Application application);

    void login(Activity activity, LoginListener loginListener);

    void logout(Activity activity, LogoutListener logoutListener);

    void openWXMiniProgram(Activity context, String miniAppUserName, String miniAppPath, OpenMiniProgramListener miniAppListener);

    /**
     * The WX share methods take a Bitmap and a mini-program path, while the QQ methods take URLs
     * plus a local image path.
     */
    void shareWX(Activity activity, String title, Bitmap imgBmp, String desc, String miniAppPath, ShareListener shareWXListener);

    void shareWXTimeLine(Activity activity, String title, Bitmap imgBmp, String desc, String miniAppPath, ShareListener shareWXTimelineListener);

    void shareQQ(Activity activity, String title, String targetUrl, String desc, String imageUrl, String sdcardImagePath, ShareListener shareQQListener);

    void shareQQZone(Activity activity, String title, String targetUrl, String desc, String imageUrl, String sdcardImagePath, ShareListener shareQQZoneListener);

    /**
     * Receives a JYGameInfo even though the parameter is named userInfo.
     */
    void loginFinish(JYGameInfo userInfo);

    void switching();

    /**
     * stageStart and stageEnd are paired by the same stage number; stageEnd also reports whether
     * the stage succeeded.
     */
    void stageStart(int stage);

    void stageEnd(int stage, boolean success);

    /**
     * loadingStart and loadingEnd bracket one loading phase and carry no arguments.
     */
    void loadingStart();

    void loadingEnd();

    void createRole(JYGameInfo gameInfo);

    void enterGame(JYGameInfo gameInfo);

    void roleLevel(JYGameInfo gameInfo);
}
