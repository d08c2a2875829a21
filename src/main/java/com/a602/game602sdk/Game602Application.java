/*
 * Runs once at process start to load the asset config and, only when it names a game package id,
 * initialise the identifier library, the shared tools helper, the crash handler and the
 * third-party SDK singletons in a fixed order. The static fields let other code reach this
 * application and its config after onCreate.
 */
package com.a602.game602sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.bean.S668wanConfigBean;
import com.a602.game602sdk.utils.BaiDuSdk;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.bun.miitmdid.core.JLibrary;

public class Game602Application extends Application {


    public static Game602Application application;
    /**
     * Null until onCreate assigns it, and checked for null before any SDK setup.
     */
    public static S668wanConfigBean s668wanconfig;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        s668wanconfig = CommonUtils.readConfigForAssets(getApplicationContext(), "s668wanconfig.json");
        // Without a config or package id no SDK is initialised; only an error is logged.
        if (s668wanconfig != null && !TextUtils.isEmpty(s668wanconfig.getGamePackageId())) {
            Log.e("String", "ttt" + s668wanconfig.toString());
            // A failure here is caught and logged so the remaining setup still runs.
            try {
                JLibrary.InitEntry(application);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("String", "oaid初始化失败: " + e);
            }
            ToolsBeanUtils.getIntence().setContext(getApplicationContext());
            ToolsBeanUtils.getIntence().setCastName("Game602");
            CrashHandler.getInstence().init(this);
            GdtActionUtils.getIntence().initGdtsdk(getApplicationContext());
            //tt sdk
            initToutiao();
            //百度sdk
            initBaiDu();

        } else {
            Log.e("Application", "请检查配置文件是否正确配置s668wanconfig= " + s668wanconfig);
        }


    }

    //初始化百度sdk
    private void initBaiDu() {
        BaiDuSdk.getInstance().initBaiDuSdk(getApplicationContext());
    }

    //tt sdk
    private void initToutiao() {
        TouTiaoSdk.getTouTiaoSdk().initToutiao(getApplicationContext());
    }
}
