/*
 * Signs request parameter maps and posts them to the account and purchase endpoints. A caller
 * first passes its map through one of the static assign*BaseParams methods. That method stamps in
 * the configured pid, a timestamp and an MD5 sign. The caller then hands the map to the matching
 * instance method on the singleton, which posts it through the inherited createHttpPostObservable
 * and reports back through the given observer. The three sign formulas differ in field order, key
 * names and included values, so each request is built with the assign method named for it.
 */
package com.synono.sdk.channel.library.api;

import android.content.Context;

import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.MD5Utils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.Map;

public class PlatformApiManager extends BaseApiManager {

    // 登录接口签名
    public static Map<String, String> assignLoginVerifyBaseParams(Map<String, String> params) {
        // The sign is the MD5 of pid + device UUID + a fixed salt + timestamp. All four keys are
        // written after the caller's entries, so they overwrite any same-named ones. A null map
        // comes back as null with nothing computed.
        if (params != null) {
            Context context = AppUtils.getContext();
            String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
            String uuid = UUIDUtils.getUUID(context);
            long time = TimeUtils.getTimeStamp();
            String sign = MD5Utils.getMD5Str(pid + uuid + "<SDK_SIGN_SALT>" + time);
            params.put("pid", pid);
            params.put("uuid", uuid);
            params.put("t", String.valueOf(time));
            params.put("sign", sign);
        }
        return params;
    }

    // 下单接口签名
    public static Map<String, String> assignCreateOrderBaseParams(Map<String, String> params) {
        // Here the hash order is pid + salt + timestamp + the current game user's id. The uid is
        // folded into the hash but not added as a parameter, and the timestamp goes under "time"
        // rather than "t".
        if (params != null) {
            String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
            String uid = GameInfoHelper.getInstance().getGameInfo().getUser_id();
            long time = TimeUtils.getTimeStamp();
            String sign = MD5Utils.getMD5Str(pid + "<PURCHASE_SIGN_SALT>" + time + uid);
            params.put("pid", pid);
            params.put("time", String.valueOf(time));
            params.put("sign", sign);
        }
        return params;
    }

    // 校验接口签名
    public static Map<String, String> assignVerifyPayBaseParams(Map<String, String> params) {
        // This sign covers only pid + salt + timestamp, with no device or user value mixed in.
        if (params != null) {
            String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
            long time = TimeUtils.getTimeStamp();
            String sign = MD5Utils.getMD5Str(pid + "<SDK_SIGN_SALT>" + time);
            params.put("pid", pid);
            params.put("time", String.valueOf(time));
            params.put("sign", sign);
        }
        return params;
    }

    /*------------------------API URL------------------------*/

    //登录校验URL
    private final String PLATFORM_LOGIN_VERIFY_DEV_URL = "https://dev-sdk-account.vendor.example/api/v2/third_platform_login/validate";
    //支付下单URL
    private final String PLATFORM_PAY_CREATE_ORDER_DEV_URL = "https://dev-common-currency-api.game.vendor.example/api/v1/purchase/pre_orders";
    //支付校验URL
    private final String VERIFY_PAY_DEV_URL = "https://dev-common-currency-api.game.vendor.example/api/v1/purchase/verify";

    /*-----------------单例模式-----------------*/

    private static volatile PlatformApiManager manager;

    public PlatformApiManager() {}

    /**
     * Double-checked locking: the volatile field lets threads that already see an instance skip
     * the lock, and the second null check inside the lock stops two racing callers from each
     * building one.
     */
    public static PlatformApiManager getInstance() {
        if (manager == null) {
            synchronized (PlatformApiManager.class) {
                if (manager == null) {
                    manager = new PlatformApiManager();
                }
            }
        }
        return manager;
    }

    /*-----------------api-----------------*/

    /**
     * 登录校验
     *
     * @param params 参数
     */
    public void loginVerify(Map<String, String> params, HttpResultObserver<Map<String, String>> httpResultObserver) {
        // Nothing here adds pid or sign, so params are expected to be signed already by
        // assignLoginVerifyBaseParams.
        String url = "https://sdk-account.vendor.example/api/v2/third_platform_login/validate";
        createHttpPostObservable(url, params, null, httpResultObserver);
    }

    /**
     * 创建订单
     *
     * @param params 参数
     */
    public void createPayOrder(Map<String, String> params, HttpResultObserver<Map<String, String>> httpResultObserver) {
        // Params should come from assignCreateOrderBaseParams, whose "time" key and uid-bearing
        // sign belong to this order request.
        String url = "https://common-currency-api.game.vendor.example/api/v1/purchase/pre_orders";
        createHttpPostObservable(url, params, null, httpResultObserver);
    }

    /**
     * 支付结果验证
     *
     * @param params 参数
     */
    public void verifyPay(Map<String, String> params, HttpResultObserver<Map<String, String>> httpResultObserver) {
        // Params should come from assignVerifyPayBaseParams, which signs without any device or
        // user value.
        String url = "https://common-currency-api.game.vendor.example/api/v1/purchase/verify";
        createHttpPostObservable(url, params, null, httpResultObserver);
    }
}
